/*
 * Static parsing helpers; the private constructor keeps the class from being instantiated from
 * outside.
 */
package com.ralmelor.symedor.view;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralmelor.symedor.model.BannerInfo;
import com.symedor.util.android.util.JsonUtil;

import java.util.ArrayList;

/**
 * 应答数据的解析
 */
public class JsonService {

    private JsonService() {
    }

    /**
     * 活动列表：{count, resultList:[活动]}。本页不满一页(HomeMoreActivityPageActivity.PAGE_SIZE)时
     * 已是最后一页，列表末尾加一个null；本页为空时返回空列表
     */
    public static ArrayList<BannerInfo> getActivityPageList(String data) {
        // data must be a JSON object; a missing or JSON-null resultList gives an empty list below.
        JsonElement list = JsonParser.parseString(data).getAsJsonObject().get("resultList");
        ArrayList<BannerInfo> items = null;
        if (list != null && !list.isJsonNull()) {
            items = JsonUtil.fromJson(list.toString(), new TypeToken<ArrayList<BannerInfo>>() {
            }.getType());
        }
        if (items == null) {
            items = new ArrayList<BannerInfo>();
        }
        // A full page gets no marker, and an empty page gets none either; e.g. 3 items with a
        // larger PAGE_SIZE become 4 entries, the last one null.
        if (items.size() > 0 && items.size() < HomeMoreActivityPageActivity.PAGE_SIZE) {
            items.add(null);
        }
        return items;
    }
}
