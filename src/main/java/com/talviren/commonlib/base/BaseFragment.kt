package com.talviren.commonlib.base

import android.view.View
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Fragment基类：生命周期绑定(bindUntilEvent)
 */
open class BaseFragment : RxFragment() {

  /**
   * onCreateView返回的View，还没有时抛出异常
   */
  fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")
}
