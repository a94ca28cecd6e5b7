/*
 * Full-screen viewer: loads the image named by the img extra through the banner default loader,
 * and a tap on the image closes the screen.
 */
package com.talviren.ttzclib.module.recharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talviren.commonlib.base.BaseActivity;
import com.talviren.ttzclib.R;
import com.talviren.ttzclib.image.GlideImageLoader;

/**
 * 全屏显示"img"中的图片(收款码等)，点一下关闭
 */
public class ShowBigImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);
        ImageView imageView = findViewById(R.id.iv_big_img);
        GlideImageLoader.loadBannerDefault(this, getIntent().getStringExtra("img"), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the one that opened it.
                finish();
            }
        });
    }
}
