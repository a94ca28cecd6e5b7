/*
 * Loads one news article and fills four views with it. onCreate binds the views first, then passes
 * the "url" extra to HttpHelper.request. The callback reparses the response, reads its "data"
 * object and sets the title, a source line, the picture and the body text. Of the "content"
 * entries, only those with type "text" reach the body, and the rest are skipped. On failure the
 * message is shown where the body would go.
 */
package com.talviren.ttzc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talviren.ttzc.R;
import com.talviren.ttzc.image.PlaceholderImageLoader;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the article from the news/detail URL in the "url" extra and shows its title, source,
 * picture and text paragraphs.
 */
public class NewsDetailActivity extends AppCompatActivity {
    /**
     * These fields are bound in onCreate before the request starts, because the callback writes to
     * them.
     */
    TextView titleView;
    TextView sourceView;
    ImageView imageView;
    TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        titleView = findViewById(R.id.tv_news_title);
        sourceView = findViewById(R.id.tv_news_source);
        imageView = findViewById(R.id.iv_news_img);
        contentView = findViewById(R.id.tv_news_content);

        HttpHelper.request(this, getIntent().getStringExtra("url"), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object json) throws JSONException {
                // The object handed over is printed and parsed again with org.json, so this works
                // only when json.toString() yields JSON text; a missing "data" throws
                // JSONException out of onSuccess.
                JSONObject data = new JSONObject(json.toString()).getJSONObject("data");
                titleView.setText(data.getString("title"));
                // optString gives an empty string for a missing key, so a missing source and time
                // leave only the two separator spaces.
                sourceView.setText(data.optString("source") + "  " + data.optString("pub_time"));
                PlaceholderImageLoader.loadWithPlaceholder(NewsDetailActivity.this, data.optString("imgurl"), imageView);
                StringBuilder text = new StringBuilder();
                JSONArray content = data.getJSONArray("content");
                for (int i = 0; i < content.length(); i++) {
                    JSONObject part = content.getJSONObject(i);
                    if ("text".equals(part.optString("type"))) {
                        // Each paragraph is followed by a blank line, and trim drops the trailing
                        // one: parts "A" and "B" give "A\n\nB".
                        text.append(part.getString("info")).append("\n\n");
                    }
                }
                contentView.setText(text.toString().trim());
            }

            @Override
            public void onFailure(String msg) {
                contentView.setText(msg);
            }
        });
    }
}
