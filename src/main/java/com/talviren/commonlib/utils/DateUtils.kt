package com.talviren.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * description ：日期工具：日期以"yyyy-MM-dd"表示，offset为相对今天(本周、本月)的偏移
 */
object DateUtils {

  private const val DAY = "yyyy-MM-dd"

  fun currentSeconds(): Int = (System.currentTimeMillis() / 1000).toInt()

  fun getCurrentDate(pattern: String): String = format(Date(), pattern)

  fun getDateByOffset(offset: Int, pattern: String): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DAY_OF_MONTH, offset)
    return format(calendar.time, pattern)
  }

  fun getDateOfDay(offset: Int): String = getDateByOffset(offset, DAY)

  /**
   * 周一为一周的开始
   */
  fun getStartDataOfWeek(offset: Int): String = format(weekDay(offset, Calendar.MONDAY).time, DAY)

  fun getEndDataOfWeek(offset: Int): String {
    val calendar = weekDay(offset, Calendar.MONDAY)
    calendar.add(Calendar.DAY_OF_MONTH, 6)
    return format(calendar.time, DAY)
  }

  fun getStartDateOfMonth(offset: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MONTH, offset)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    return format(calendar.time, DAY)
  }

  fun getEndDateOfMonth(offset: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.MONTH, offset)
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    return format(calendar.time, DAY)
  }

  /**
   * @param time 秒
   */
  fun formatTime(time: Int, pattern: String): String = format(Date(time * 1000L), pattern)

  private fun weekDay(offset: Int, firstDay: Int): Calendar {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = firstDay
    calendar.add(Calendar.WEEK_OF_YEAR, offset)
    calendar.set(Calendar.DAY_OF_WEEK, firstDay)
    return calendar
  }

  private fun format(date: Date, pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).format(date)
}
