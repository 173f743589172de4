/*
 * Three-level address tree for a delivery address: provinces hold cities, and cities hold
 * districts, and only the district level has an ID. A picker walks down by taking the chosen
 * item's list, e.g. getCityList of the chosen province, then getDistrictList of the chosen city.
 * The fields have no defaults, so any key absent from the JSON stays null.
 */
package com.symedor.universal.model;

import java.util.List;

/**
 * 收货地址的省、市、区（/integralMall/areaListByApp），由fastjson解析
 * <p>
 * toString gives the name, which the address picker shows for each item.
 */
public class ProvinceBean {

    private String provinceName;        // 省份名称
    /**
     * Null rather than empty when the key is missing, so check it before handing it to a picker.
     */
    private List<CityBean> cityList;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return provinceName;
    }

    /**
     * 城市
     */
    public static class CityBean {

        private String cityName;                // 城市名称
        /**
         * Same rule as cityList: null when the response omits it.
         */
        private List<DistrictBean> districtList;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public List<DistrictBean> getDistrictList() {
            return districtList;
        }

        public void setDistrictList(List<DistrictBean> districtList) {
            this.districtList = districtList;
        }

        @Override
        public String toString() {
            return cityName;
        }

        /**
         * 区县，保存地址时提交其ID
         */
        public static class DistrictBean {

            private String districtId;      // 区县ID
            private String districtName;    // 区县名称

            public String getDistrictId() {
                return districtId;
            }

            public void setDistrictId(String districtId) {
                this.districtId = districtId;
            }

            public String getDistrictName() {
                return districtName;
            }

            public void setDistrictName(String districtName) {
                this.districtName = districtName;
            }

            @Override
            public String toString() {
                return districtName;
            }
        }
    }
}
