/*
 * Shows one image, loaded from the url extra, and closes on a tap; start() builds the matching
 * intent.
 */
package com.talviren.ssczlib.module.chongzhi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.talviren.commonlib.base.BaseActivity
import com.talviren.ssczlib.R
import com.talviren.ssczlib.image.ImageLoader

/**
 * 全屏显示图片(收款二维码)，点击关闭
 */
class ShowBigImgActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_show_big_img)
        val ivBigImg = findViewById<ImageView>(R.id.ivBigImg)
        // A missing extra doesn't throw, because the elvis replaces null before loading.
        ImageLoader.loadBannerImage(this, intent.getStringExtra("url") ?: "", ivBigImg)
        ivBigImg.setOnClickListener { finish() }
    }

    companion object {
        /**
         * The url key here must match the one onCreate reads.
         */
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, ShowBigImgActivity::class.java).putExtra("url", url))
        }
    }
}
