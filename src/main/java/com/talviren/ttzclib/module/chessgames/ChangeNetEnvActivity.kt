/*
 * Shows a list of alternative server lines and lets the user switch the app to one of them. On
 * creation it fetches a toggle resource, decodes the list of up to four hosts, pings each host in
 * turn on an IO thread and adds one row per reachable host on the main thread. Tapping a row asks
 * for confirmation, stores the chosen host as the base URL and restarts the application. The
 * status text is updated once the stream ends, by completion or by error.
 */
package com.talviren.ttzclib.module.chessgames

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.base.AppConfig
import com.talviren.commonlib.base.BaseActivity
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.toast.ViewUtils
import com.talviren.commonlib.utils.AppManager
import com.talviren.commonlib.utils.CryptoUtils
import com.talviren.commonlib.utils.StringUtils
import com.talviren.commonlib.weight.dialog.WidgetDialogs
import com.talviren.ttzclib.R
import com.talviren.ttzclib.api.ApiService
import com.talviren.ttzclib.config.ServerConfig
import com.talviren.ttzclib.entity.http.DomainLinks
import com.talviren.ttzclib.entity.http.ToggleResource
import com.talviren.ttzclib.http.ApiClient
import kotlinx.android.synthetic.main.activity_change_net_env.*
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 切换环境界面
 */
class ChangeNetEnvActivity : BaseActivity() {

    /**
     * Convenience launcher; the context only needs to be able to start activities.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeNetEnvActivity::class.java))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_net_env)

        ViewUtils.setOnClick(tvBack) {
            onBackPressed()
        }

        // This text stays visible while the pings run, because it is only replaced in the error or
        // completion callback.
        tvMessage.text = "检查网络时间有点长，请耐心等待"
        // Each host is pinged one after another inside map, so total waiting time grows with the
        // number of reachable hosts.
        ApiClient
                .createService(ApiService::class.java)
                .getToggle(AppConfig.getAppTitle())
                .flatMap { it: ToggleResource ->
                    if (it.code == 1111) {
                        // The payload is only decoded and parsed when the response code equals the
                        // expected value; any other code falls through to the else branch.
                        val json = CryptoUtils.decode(it.data)
                        val protocol = Gson().fromJson(json, DomainLinks::class.java)
                        Logger.show(this@ChangeNetEnvActivity, protocol.toString())
                        // Pairs carry the line number shown to the user (1 to 4) and the host
                        // string; empty hosts are dropped by the filter below.
                        Observable.just(
                                Pair(1, protocol.line1),
                                Pair(2, protocol.line2),
                                Pair(3, protocol.line3),
                                Pair(4, protocol.line4)
                        )
                    } else {
                        // A single pair with an empty host, which the filter removes, so the
                        // stream completes with no rows and the completion callback shows the
                        // unsupported message.
                        Observable.just(Pair(1, ""))
                    }
                }
                .filter { StringUtils.isNotEmpty(it.second) }
                .map {
                    Logger.show(this@ChangeNetEnvActivity, it.second)
                    // Runs on the IO scheduler chosen by subscribeOn, so the blocking ping process
                    // never runs on the main thread.
                    val s = pingLatency(it.second)
                    Logger.show(this@ChangeNetEnvActivity, s.toString())
                    Triple(it.first, s, it.second)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        {
                            // Negative values are the failure codes from pingLatency (-1 or -2);
                            // such hosts get no row.
                            if (it.second < 0) return@subscribe
                            val inflate = layoutInflater.inflate(R.layout.item_change_net_link, llContainer, false)
                            val tvLineName = inflate.findViewById<TextView>(R.id.tvLineName)
                            tvLineName.text = "线路${it.first}"
                            val tvNetState = inflate.findViewById<TextView>(R.id.tvNetState)
                            tvNetState.text = "${it.second} 毫秒"
                            val ivNetState = inflate.findViewById<ImageView>(R.id.ivNetState)
                            // Ranges overlap at 100, and when takes the first match, so 100 ms is
                            // green, 101 to 200 is yellow, and anything above is red.
                            when (it.second) {
                                in 0..100 -> ivNetState.setBackgroundResource(R.drawable.change_net_state_greed)
                                in 100..200 -> ivNetState.setBackgroundResource(R.drawable.change_net_state_yellow)
                                else -> ivNetState.setBackgroundResource(R.drawable.change_net_state_red)
                            }
                            llContainer.addView(inflate)
                            ViewUtils.setOnClick(inflate) { _ ->
                                WidgetDialogs.TextDialogBuilder(this@ChangeNetEnvActivity)
                                        .setMessage("您确定切换到线路${it.first}？切换将重启应用")
                                        .setButtons("取消", "确定重启")
                                        .setOnButtonClick { dialog, index ->
                                            if (index) {
                                                dialog.dismiss()
                                            } else {
                                                // The scheme is prepended here because the stored
                                                // host string has none.
                                                ServerConfig.setBaseUrl("http://${it.third}")
                                                // Order matters: activities are closed, the launch
                                                // activity is started, then the current process is
                                                // killed so the app comes back up in a fresh
                                                // process.
                                                AppManager.getInstance().exit(this@ChangeNetEnvActivity)
                                                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                                startActivity(launchIntent)
                                                Process.killProcess(Process.myPid())
                                                System.gc()
                                            }
                                        }
                                        .create()
                                        .show()
                            }
                        },
                        {
                            // Any error in the chain, including one from decoding or parsing, ends
                            // the stream here, and rows already added stay visible.
                            Logger.show(this@ChangeNetEnvActivity, it.message)
                            tvMessage.text = "您当前的设备不支持切换线路"
                        },
                        {
                            // No rows means every host was empty or failed to ping.
                            if (llContainer.childCount == 0) {
                                tvMessage.text = "您当前的设备不支持切换线路"
                            } else {
                                tvMessage.text = """检查完毕
您可以选择毫秒数最低的线路进行切换，切换将重启应用"""
                            }
                        }
                )
    }

    /**
     * Runs the system ping once against host and returns the whole-millisecond part of the average
     * round-trip time, -1 if no average line appears, or -2 on an IOException.
     */
    private fun pingLatency(host: String): Int {
        return try {
            // the host goes in as its own argument so it cannot add options to ping
            val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-w", "100", host))
            val inputStream = process.inputStream
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                reader.lineSequence().forEach { line ->
                    if (line.contains("avg")) {
                        // For a line such as "rtt min/avg/max/mdev = 12.345/12.345/12.345/0.000
                        // ms", the first slash at or after index 20 is at 29 and the next dot is
                        // at 32, so substring(30, 32) gives "12", which becomes 12.
                        val first = line.indexOf("/", 20)
                        val second = line.indexOf(".", first)
                        return line.substring(first + 1, second).toInt()
                    }
                }
            }
            -1 // Could not retrieve latency
        } catch (e: IOException) {
            // Returns -2 after logging, which the subscriber treats like any other negative result
            // and skips.
            e.printStackTrace()
            -2 // Error occurred while pinging the host
        }
    }
}
