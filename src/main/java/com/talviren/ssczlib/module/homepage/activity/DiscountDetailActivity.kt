/*
 * Shows one discount's detail: the id put into the intent by the companion's start helper is read
 * back, sent to the API, and the reply fills a title, a time, a banner image and an HTML body. The
 * request runs on the schedulers supplied by RxSchedulers and is bound to the activity's
 * lifecycle. Image paths are made absolute before Glide loads them.
 */
package com.talviren.ssczlib.module.homepage.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.commonlib.utils.GlideUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.model.DiscountDetailBean
import com.talviren.ssczlib.network.ApiClient
import com.talviren.ssczlib.network.ResultSubscriber

/**
 * 优惠详情
 */
class DiscountDetailActivity : BaseActivity() {
    /**
     * Locked so this shared instance can't be changed later; the transparent placeholder and error
     * leave the banner blank while loading or on failure.
     */
    private val glideOptions = RequestOptions()
            .placeholder(android.R.color.transparent) //默认背景
            .error(android.R.color.transparent) //错误的背景
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .lock()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s_activity_discount_detail)
        // The layout must be set before loading, since onData looks up views by id.
        loadDetail()
    }

    companion object Navigator {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, DiscountDetailActivity::class.java)
            // This key must match the one read in loadDetail.
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private fun loadDetail() {
        // A missing extra yields 0, which is still sent as the id.
        val id = intent.getIntExtra("id", 0)
        // Unsubscribes at DESTROY, so onData never touches the views of a destroyed activity.
        ApiClient.create(ApiService::class.java).getDiscountDetail(id)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ResultSubscriber<DiscountDetailBean>(this) {
                    override fun onData(value: DiscountDetailBean) {
                        val bean = value.detail
                        findViewById<TextView>(R.id.tvBannerTitle).text = bean.title
                        findViewById<TextView>(R.id.tvBannerTime).text = bean.time
                        var imgUrl = bean.imgUrl
                        // Relative image paths are completed to absolute URLs
                        if (imgUrl.startsWith("//")) {
                            imgUrl = "http:$imgUrl"
                        } else if (imgUrl.startsWith("/")) {
                            // A single-slash path such as "/a.png" is joined to a fixed host; any
                            // other value loads unchanged.
                            imgUrl = "http://web.example$imgUrl"
                        }
                        GlideUtils.getRequestManager(this@DiscountDetailActivity).load(imgUrl)
                                .apply(glideOptions)
                                .into(findViewById<ImageView>(R.id.ivBanner))
                        // With a null base URL, relative links inside the HTML don't resolve
                        // against any site.
                        findViewById<WebView>(R.id.wbContent).loadDataWithBaseURL(null, bean.content, "text/html", "utf-8", null)
                    }
                })
    }
}
