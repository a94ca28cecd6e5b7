/*
 * Loads a picture gallery and shows one picture per page. onCreate binds the ViewPager, then
 * passes the "url" extra to HttpHelper.request. The callback keeps only "img" entries of
 * data.content, builds a PicDetailBean for each, and hands the list to PicPagerAdapter. A failed
 * request leaves the pager with no adapter.
 */
package com.talviren.ttzc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.talviren.ttzc.R;
import com.talviren.ttzc.adapter.PicPagerAdapter;
import com.talviren.ttzc.bean.PicDetailBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a gallery from the news/detail URL in the "url" extra and pages through its pictures.
 */
public class PicDeActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_de);
        viewPager = findViewById(R.id.vp_picde);

        HttpHelper.request(this, getIntent().getStringExtra("url"), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object json) throws JSONException {
                JSONObject data = new JSONObject(json.toString()).getJSONObject("data");
                JSONArray content = data.getJSONArray("content");
                List<PicDetailBean> pics = new ArrayList<>();
                for (int i = 0; i < content.length(); i++) {
                    JSONObject part = content.getJSONObject(i);
                    if ("img".equals(part.optString("type"))) {
                        // This reads the address of the 640 variant; if any of these nested keys
                        // is missing, an exception is thrown and the parse ends.
                        String imgUrl = part.getJSONObject("img").getJSONObject("imgurl640").getString("imgurl");
                        // The article title is read as the fallback argument before optString
                        // runs, so it is needed for every img entry, even one that has its own
                        // info.
                        pics.add(new PicDetailBean(part.optString("info", data.getString("title")), imgUrl));
                    }
                }
                viewPager.setAdapter(new PicPagerAdapter(PicDeActivity.this, pics));
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
