/*
 * Two-level area list for choosing where a bank account is opened: each province holds its cities,
 * and both levels carry a code next to the name. Unlike the return models, the fields have no
 * defaults, so any key missing from the JSON leaves null. The setters are what fastjson uses to
 * fill the fields.
 */
package com.symedor.universal.model;

import java.util.List;

/**
 * 开户行地区（/huifu/areaList）：省份及其城市，由fastjson解析
 * <p>
 * toString gives the name, which the area picker shows for each item.
 */
public class BankAreaBean {

    private String provinceCode;    // 省份代码
    private String provinceName;    // 省份名称
    /**
     * Null, not an empty list, when the response omits the key, so check it before building a city
     * list from it.
     */
    private List<CityListBean> cityList;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        // Returns null when the name was absent from the response.
        return provinceName;
    }

    /**
     * 城市
     */
    public static class CityListBean {

        private String cityCode;    // 城市代码
        private String cityName;    // 城市名称

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public String toString() {
            return cityName;
        }
    }
}
