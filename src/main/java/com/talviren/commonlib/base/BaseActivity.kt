package com.talviren.commonlib.base

import android.os.Bundle
import android.view.View
import com.talviren.commonlib.utils.AppManager
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 * Activity基类：生命周期绑定(bindUntilEvent)，并登记到AppManager的Activity栈
 */
open class BaseActivity : RxAppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppManager.getInstance().addActivity(this)
  }

  override fun onDestroy() {
    AppManager.getInstance().removeActivity(this)
    super.onDestroy()
  }

  /**
   * 标题栏右侧按钮的点击
   */
  open fun titleRightBtnClick(view: View) {
  }
}
