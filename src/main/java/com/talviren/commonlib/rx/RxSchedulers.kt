package com.talviren.commonlib.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * description ：线程切换：在io线程请求，在主线程回调
 */
object RxSchedulers {

  @JvmStatic
  fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
    upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
  }

  @JvmStatic
  fun <T> applySchedulers(): ObservableTransformer<T, T> = ioToMain()

  @JvmStatic
  fun <T> transformer(): ObservableTransformer<T, T> = ioToMain()

  @JvmField
  val provider = SchedulerProvider

  object SchedulerProvider {
    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> = RxSchedulers.ioToMain()

    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = RxSchedulers.ioToMain()

    fun <T> transformer(): ObservableTransformer<T, T> = RxSchedulers.ioToMain()
  }
}
