package com.talviren.commonlib.weight.datepicker

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * description ：年/月/日/时/分滚轮选择，范围为start..end("yyyy-MM-dd HH:mm")，
 * 确定后回调"yyyy-MM-dd HH:mm"
 */
class DatePickerDialog(private val context: Context, private val listener: OnDateSelectListener,
                       start: String, end: String) {

  fun interface OnDateSelectListener {
    fun onDateSelected(date: String)
  }

  private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
  private val startTime = Calendar.getInstance().apply { time = format.parse(start)!! }
  private val endTime = Calendar.getInstance().apply { time = format.parse(end)!! }
  private val year = NumberPicker(context)
  private val month = NumberPicker(context)
  private val day = NumberPicker(context)
  private val hour = NumberPicker(context)
  private val minute = NumberPicker(context)

  init {
    year.minValue = startTime.get(Calendar.YEAR)
    year.maxValue = endTime.get(Calendar.YEAR)
    month.minValue = 1
    month.maxValue = 12
    hour.minValue = 0
    hour.maxValue = 23
    minute.minValue = 0
    minute.maxValue = 59
    val update = NumberPicker.OnValueChangeListener { _, _, _ -> updateDays() }
    year.setOnValueChangedListener(update)
    month.setOnValueChangedListener(update)
  }

  fun setShowHour(show: Boolean) = apply { hour.visibility = if (show) View.VISIBLE else View.GONE }

  fun setShowMinute(show: Boolean) = apply { minute.visibility = if (show) View.VISIBLE else View.GONE }

  fun showTime(show: Boolean) = setShowHour(show).setShowMinute(show)

  /**
   * 滚轮是否循环滚动
   */
  fun setLoop(loop: Boolean) = apply {
    listOf(year, month, day, hour, minute).forEach { it.wrapSelectorWheel = loop }
  }

  private fun updateDays() {
    val calendar = Calendar.getInstance()
    calendar.set(year.value, month.value - 1, 1)
    day.minValue = 1
    day.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
  }

  /**
   * @param current 初始选中的日期，"yyyy-MM-dd"或"yyyy-MM-dd HH:mm"
   */
  fun show(current: String): Dialog {
    val initial = Calendar.getInstance()
    initial.time = format.parse(if (current.contains(" ")) current else "$current 00:00")!!
    year.value = initial.get(Calendar.YEAR)
    month.value = initial.get(Calendar.MONTH) + 1
    updateDays()
    day.value = initial.get(Calendar.DAY_OF_MONTH)
    hour.value = initial.get(Calendar.HOUR_OF_DAY)
    minute.value = initial.get(Calendar.MINUTE)
    val row = LinearLayout(context)
    row.orientation = LinearLayout.HORIZONTAL
    listOf(year, month, day, hour, minute).forEach {
      row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
    }
    return AlertDialog.Builder(context)
        .setView(row)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定") { _, _ -> listener.onDateSelected(selected()) }
        .show()
  }

  /**
   * 选中的时间，超出范围时取最近的边界
   */
  private fun selected(): String {
    val picked = Calendar.getInstance()
    picked.set(year.value, month.value - 1, day.value, hour.value, minute.value, 0)
    val clamped = when {
      picked.before(startTime) -> startTime
      picked.after(endTime) -> endTime
      else -> picked
    }
    return format.format(clamped.time)
  }
}
