/*
 * Turns epoch-millisecond timestamps into date, clock and relative labels, formats playback
 * durations as mm:ss or h:mm:ss, and parses pattern strings back into Dates or timestamps. Each
 * formatting or parsing call creates its own SimpleDateFormat, Formatter or Calendar, so no
 * formatter object is shared between calls. Relative labels come from two paths: getChatTime
 * counts calendar days back from now, while getTimeAgo buckets elapsed milliseconds, with
 * getTimeAgoFromString first parsing a yyyy-MM-dd HH:mm:ss string through transToTimeStamp.
 * Patterns given without a Locale follow the device default.
 */
package app.util

import android.os.Build
import androidx.annotation.RequiresApi
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

object TimeUtils {
    private const val SECOND_MILLIS = 1000 //一秒 秒 单位
    private const val MINUTE_MILLIS = 60 * SECOND_MILLIS //一分钟 分 单位
    private const val HOUR_MILLIS = 60 * MINUTE_MILLIS //一小时 时 单位
    /**
     * The units build in milliseconds, so DAY_MILLIS is 1000 × 60 × 60 × 24 = 86,400,000, inside
     * Int range; the duration formatters use it as their upper bound.
     */
    private const val DAY_MILLIS = 24 * HOUR_MILLIS //一天 日 单位

    private fun weekName(timeStamp: Long): String? {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(java.util.Date(timeStamp))
        var name: String? = null
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> name = "周一"
            Calendar.TUESDAY -> name = "周二"
            Calendar.WEDNESDAY -> name = "周三"
            Calendar.THURSDAY -> name = "周四"
            Calendar.FRIDAY -> name = "周五"
            Calendar.SATURDAY -> name = "周六"
            Calendar.SUNDAY -> name = "周日"
        }
        return name
    }

    /**
     * 格式化年月日
     */
    fun formatYearMonthDay(date: Long): String {
        // format receives the Long boxed as a Number, which SimpleDateFormat reads as epoch
        // milliseconds.
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    fun dateToLong(date: Date): Long {
        return date.time
    }

    fun dateToString(date: Date?, template: String?): String {
        return SimpleDateFormat(template, Locale.getDefault()).format(date)
    }


    fun formatDurationMs(durationMs: Int): String {
        // Zero, negative or a full day or more prints 00:00. Otherwise 3,725,000 ms is 3725 s,
        // split into 1 hour, 2 minutes and 5 seconds, giving 1:02:05; 65,000 ms has 0 hours and
        // gives 01:05.
        if (durationMs <= 0 || durationMs >= DAY_MILLIS) {
            return "00:00"
        }
        val totalSeconds = durationMs / 1000
        val seconds: Int = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours: Int = totalSeconds / 3600
        val stringBuilder = StringBuilder()
        val formatter = Formatter(stringBuilder, Locale.getDefault())
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * 格式化播放时长 输出 OO：XX 类似格式
     */
    fun formatDuration(duration: Long): String {
        if (duration <= 0 || duration >= DAY_MILLIS) {
            return "00:00"
        }
        // The guard above keeps duration below 86,400,000, so toInt cannot overflow; the rest
        // matches formatDurationMs.
        val totalSeconds = duration.toInt() / 1000
        val seconds: Int = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours: Int = totalSeconds / 3600
        val stringBuilder = StringBuilder()
        val formatter = Formatter(stringBuilder, Locale.getDefault())
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * A string that is not a plain number makes toLong throw NumberFormatException.
     */
    fun formatChineseDate(timeStr: String): String {
        // timeStr holds a timestamp in milliseconds; format takes a Date or a Number, not a String.
        return SimpleDateFormat("yyyy年MM月dd日").format(timeStr.toLong())
    }

    /**
     * 获取和当前时间比较的时间
     */
    fun getChatTime(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val now = Date(System.currentTimeMillis())
        val then = Date(time)
        // Formatting a Date to yyyy-MM-dd and parsing it back drops the clock part, leaving the
        // local midnight of that day; the same is done for then below.
        val current = simpleDateFormat.parse(simpleDateFormat.format(now))!!.time
        // Compares the local midnights of both days, so the count of days holds across months and
        // years (rounded for a daylight-saving day). A difference of 0, 1 or 2 picks today,
        // yesterday or the day before. Any other value falls back to yyyy-MM-dd.
        return when (Math.round((current - simpleDateFormat.parse(simpleDateFormat.format(then))!!.time) / DAY_MILLIS.toDouble()).toInt()) {
            0 -> "今天 " + getHourAndMin(time)
            1 -> "昨天 " + getHourAndMin(time)
            2 -> "前天 " + getHourAndMin(time)
            else -> formatDate(time)
        }
    }

    //获得小时分
    fun getHourAndMin(time: Long): String {
        val format = SimpleDateFormat("HH:mm")
        return format.format(Date(time))
    }

    //获得时分秒
    fun getHourAndMinAndMiss(time: Long): String {
        val format = SimpleDateFormat("HH:mm:ss")
        return format.format(Date(time))
    }

    //获取长整型时间
    val nowLongTime: Long
        get() = System.currentTimeMillis()

    // 得到现在时间
    fun getNowStringTime(pattern: String?): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }

    fun formatNowWithPattern(time: String?, pattern: String?): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
    }

    fun formatFileTimestamp(timeMillis: Long): String {
        // Dashes separate every field, so the result has no spaces or colons and can sit inside a
        // file name.
        return SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Date(timeMillis))
    }


    /**
     * long转换为时间
     */
    fun formatDate(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date(time))
    }

    //获得年月日时分
    fun formatDateMinute(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(Date(time))
    }

    //获得年月日时分秒
    fun formatDateTime(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(Date(time))
    }

    /**
     * 根据当前日期获得是星期几
     * 返回只是数字：0,1,2,3,4,5,6
     */
    val weekInt: Int
        get() {
            val calendar: Calendar = Calendar.getInstance()
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
            // Sunday up to 6 for Saturday.
            return calendar.get(Calendar.DAY_OF_WEEK) - 1
        }

    /**
     * 获取第几天星期几
     */
    fun getWeek(weekNum: Int
    ): Int {
        var weekNum = weekNum
        val calendar: Calendar = Calendar.getInstance()
        // Offsets by today's index, with Sunday as 0. A negative sum wraps by adding 7, a sum above
        // 6 by taking it modulo 7. For example, -2 on a Sunday gives 5, and 3 on a Saturday gives 2.
        weekNum += calendar.get(Calendar.DAY_OF_WEEK) - 1
        return if (weekNum < 0) {
            weekNum + 7
        } else weekNum % 7
    }

    fun longToString(time: Long?, template: String?): String {
        // time!! throws NullPointerException for a null time; Locale.CHINA makes text fields such
        // as EEEE or MMMM come out in Chinese whatever the device locale.
        return SimpleDateFormat(template, Locale.CHINA).format(Date(time!!))
    }

    fun secondToDate(seconds: Long, template: String?): String {
        val calendar: Calendar = Calendar.getInstance()
        // The input counts seconds, so it is scaled by 1000 into milliseconds; 90 becomes 90,000,
        // a minute and a half past the epoch.
        calendar.setTimeInMillis(seconds * 1000)
        return SimpleDateFormat(template).format(calendar.getTime())
    }

    /**
     * Unlike stringToLong, a string the template cannot parse throws ParseException to the caller
     * instead of becoming 0.
     */
    @Throws(ParseException::class)
    fun stringToDate(time: String?, template: String?): Date {
        return SimpleDateFormat(template, Locale.CHINA).parse(time)
    }

    fun stringToLong(time: String?, template: String?): Long {
        var date: Date? = null
        // Any exception, such as a ParseException, a null time or an invalid template, is printed
        // and leaves date null, so 0 is returned and a failure looks the same as the epoch itself.
        try {
            date = SimpleDateFormat(template, Locale.CHINA).parse(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (date == null) {
            return 0
        }
        return date.getTime()
    }

    /**
     * 日期格式,带12小时制
     */
    fun formatDateTime12Hour(time: Long): String {
        // hh is the 1 to 12 hour field, so 13:05:00 prints as 01:05:00.
        val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        return format.format(time)
    }

    /**
     * 根据传入的字符串显示多久前
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    fun getTimeAgoFromString(timeString: String): String? {
        return getTimeAgo(transToTimeStamp(timeString))
    }

    /**
     * 根据给定时间戳计算friendly time
     *
     * @param timestamps 时间戳
     * @return 描述
     */
    fun getTimeAgo(timestamps: Long): String? {
        val now = System.currentTimeMillis()
        val elapsed = now - timestamps
        // Future or non-positive timestamps get the just-now label. Otherwise thresholds rise and
        // the first match wins: from 1 s to under 2 minutes is one minute, under 50 minutes counts
        // whole minutes, under 90 minutes is one hour, under 24 hours counts whole hours, under 48
        // hours is yesterday, older falls back to yyyy-MM-dd. For example, 100 minutes gives 1
        // hour and 5 h 40 min gives 5 hours.
        return if (timestamps > now || timestamps <= 0) {
            "刚刚"
        } else if (elapsed < SECOND_MILLIS) {
            (elapsed / MINUTE_MILLIS).toString() + "秒钟前"
        } else if (elapsed < SECOND_MILLIS * 120) {
            "1分钟前"
        } else if (elapsed < SECOND_MILLIS * 50 * 60) {
            (elapsed / MINUTE_MILLIS).toString() + " 分钟前"
        } else if (elapsed < SECOND_MILLIS * 90 * 60) {
            "1个小时前"
        } else if (elapsed < SECOND_MILLIS * 24 * 3600) {
            (elapsed / HOUR_MILLIS).toString() + " 小时前"
        } else if (elapsed < SECOND_MILLIS * 48 * 3600) {
            "昨天"
        } else {
            formatYearMonthDay(timestamps)
        }
    }

    fun transToTimeStamp(data: String): Long {
        // HH is the 24-hour field, which matches formatDateTime and the times the server sends.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // parse with a ParsePosition returns null on failure instead of throwing ParseException;
        // as in stringToLong, a failed parse returns 0.
        val date = simpleDateFormat.parse(data, ParsePosition(0))
        return date?.time ?: 0
    }
}
