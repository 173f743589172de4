/*
 * Lists game entries passed in as a JSON array under KEY_JSON, showing each entry's imageUrl
 * picture in a row. Tapping a row opens that entry's target in WebActivity with its title. The
 * same parsed gameList backs both the adapter and the click handler, so a row position indexes
 * straight into the entries.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.java.collection.MapUtil;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;
import java.util.Map;

public class PeanutGameActivity extends ProjectBaseActivity implements AdapterView.OnItemClickListener {

    public static final String KEY_JSON = "key_json";

    private List<Map<String, Object>> gameList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peanut_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.user_score_game);
        // The list is built only here, from the JSON that start placed in the intent.
        gameList = JsonUtil.parseMapList(this.getIntent().getStringExtra(KEY_JSON));

        ListView listView = (ListView) mViewHelper.findView(R.id.list_game);

        CommonAdapter<Map<String, Object>> adapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_list_game, gameList) {

            @Override
            public void convert(ViewHolder viewHolder, Map<String, Object> bean, int i) {

                String imageUrl = MapUtil.getString(bean, "imageUrl");

                ImageView img = (ImageView) viewHolder.getView(R.id.img_game);
                // Glide loads into the reused row ImageView, replacing whatever image that view
                // showed for an earlier row.
                Glide.with(mContext).load(imageUrl).into(img);
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String title = (String) gameList.get(i).get("title");
        // The target goes through UrlBuilder.buildUrl with the same flags PeanutParkActivity uses
        // when it opens a single game directly.
        WebActivity.start(this, UrlBuilder.buildUrl((String) gameList.get(i).get("target"), false, true), title);
    }


    /**
     * Callers pass the raw game list JSON. PeanutParkActivity does so when its list holds more
     * than one entry.
     */
    public static void start(Context context, String json) {
        Intent intent = new Intent();
        intent.putExtra(KEY_JSON, json);
        intent.setClass(context, PeanutGameActivity.class);
        context.startActivity(intent);
    }
}
