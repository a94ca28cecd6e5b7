package com.talviren.commonlib.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * description ：可以多行排列的单选组：布局中的RadioButton(可在子布局中)按出现顺序编号，
 * 同时只有一个被选中
 */
class MultiLineRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

  interface OnCheckChangedListener {
    fun onCheckChanged(group: MultiLineRadioGroup, index: Int, checked: Boolean)
  }

  private val buttons = ArrayList<RadioButton>()
  private var listener: OnCheckChangedListener? = null

  override fun onFinishInflate() {
    super.onFinishInflate()
    collect(this)
    buttons.forEachIndexed { index, button ->
      button.setOnClickListener { check(index) }
    }
  }

  private fun collect(view: View) {
    if (view is RadioButton) {
      buttons.add(view)
    } else if (view is ViewGroup) {
      for (i in 0 until view.childCount) {
        collect(view.getChildAt(i))
      }
    }
  }

  fun setOnCheckChangedListener(listener: OnCheckChangedListener) {
    this.listener = listener
  }

  /**
   * 选中第index个按钮
   */
  fun check(index: Int) {
    buttons.forEachIndexed { i, button -> button.isChecked = i == index }
    listener?.onCheckChanged(this, index, true)
  }
}
