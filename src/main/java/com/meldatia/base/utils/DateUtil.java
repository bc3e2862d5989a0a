/*
 * Static helpers that turn dates, epoch-millisecond values and second or millisecond durations
 * into display strings, parse text back into Date or epoch values, and build relative labels such
 * as minutes ago, yesterday or today. Every formatting and parsing method creates its own
 * SimpleDateFormat on each call, so no formatter object is shared between calls, and patterns use
 * the device's default locale and time zone. The relative-label methods measure against the
 * current clock through Calendar.getInstance(). The small year() to second() accessors each take a
 * fresh Calendar, and getYMDHMS combines them into one local-time string. Only constants are kept
 * at class level; there is no mutable state.
 */
package com.meldatia.base.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All members are static, so callers use the class directly and no per-object state is kept
 * between calls.
 */
public class DateUtil
{
    /**
     * Pattern strings for SimpleDateFormat, used by format and the num_ helpers; changing one
     * changes the output of every method that passes that constant.
     */
    public static final String FORMATER_YMD = "yyyy-MM-dd";
    public static final String FORMATER_CHAT = "yyyy-MM-dd HH:mm";
    public static final String FORMATER_CHAT1 = "yyyy/MM/dd";
    public static final String FORMATER_MD_CN = "MM月dd日";
    public static final String FORMATER_Y_M = "yyyy-MM";
    public static final String FORMATER_Y = "yyyy";
    public static final String FORMATER_CHAT2 = "yyyy/MM/dd HH:mm";
    public static final String FORMATER_YMD_CN = "yyyy年MM月dd日";
    public static final String FORMATER_MD_DM_CN = "MM月dd日 HH:mm";
    public static final String FORMATER_YMDHM_CN = "yyyy年MM月dd日 HH:mm";
    public static final String FORMATER_YMDH = "yyyy-MM-dd HH";
    public static final String FORMATER_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATER_HOME_NEW = "HH:mm";
    public static final String FORMATER_TIME_LINE = "MM/dd";
    public static final String FORMATER_YMDHMS_CN = "yyyy年MM月dd日 HH:mm:ss";
    public static final int MINUTE60 = 3600;
    
    /**
     * 将秒转换成00''
     * 
     * @param useSecond
     * @return
     */
    public static String formatSeconds(Long useSecond)
    {
        int f = 0;// 分
        int m = 0;// 秒
        String result = "";
        // Splits seconds into whole minutes and leftover seconds: 125 gives f = 2, m = 5 and
        // "2'5''", while anything under 60 drops the minute part, so 45 gives "45''". Seconds are
        // not zero-padded, and a null Long fails when unboxed.
        f = (int)(useSecond / 60);
        if (f != 0)
            result = f + "'";
        m = (int)(useSecond - f * 60);
        result += m + "''";
        return result;
    }
    
    public static String format_md(Date date)
    {
        // Inline MM/dd pattern, the same text as FORMATER_TIME_LINE, so both produce identical
        // output such as 03/05.
        return format(date, "MM/dd");
    }
    
    /**
     * <li>功能描述：时间格式化
     * 
     * @param date
     * @param formatString
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String format(Date date, String formatString)
    {
        // Built on every call, so concurrent callers never touch the same SimpleDateFormat
        // instance; a null date or a malformed pattern throws from the library instead of
        // returning a fallback string.
        SimpleDateFormat df = new SimpleDateFormat(formatString);
        return df.format(date);
    }
    
    public static String format_y(Date date)
    {
        return format(date, FORMATER_Y);
    }
    
    public static String format_ymd(Date date)
    {
        return format(date, FORMATER_YMD);
    }
    
    public static String format_chat(Date date)
    {
        return format(date, FORMATER_CHAT);
    }
    
    public static String format_chat1(Date date)
    {
        return format(date, FORMATER_CHAT1);
    }
    
    public static String format_chat2(Date date)
    {
        return format(date, FORMATER_CHAT2);
    }
    
    public static String format_ymdhms(Date date)
    {
        return format(date, FORMATER_YMDHMS);
    }
    
    public static String formater_ymdhms_cn(Date date)
    {
        return format(date, FORMATER_YMDHMS_CN);
    }
    
    public static String num_format_YMD(Long std){
		// The num_ helpers take epoch milliseconds, wrap them in a Date and format them in the
		// device time zone; a null Long fails when unboxed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new Date(std));
	}
    
    public static String num_format_YM(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    	return sdf.format(new Date(std));
	}
    
    public static String num_format(Long std,String type){
		// Generic form of the num_ helpers: the caller supplies any SimpleDateFormat pattern, and
		// getYearMon, getTimesNow and addMon build their text through it.
		SimpleDateFormat sdf = new SimpleDateFormat(type);
    	return sdf.format(new Date(std));
	}
    
    public static String num_format_YM_dian(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
    	return sdf.format(new Date(std));
	}
    
    
    public static String num_format_Y(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    	return sdf.format(new Date(std));
	}
    
    public static String num_format_YM_CH(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
    	return sdf.format(new Date(std));
	}
    
    public static String num_format_YMD_dian(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    	return sdf.format(new Date(std));
	}
    
    
    public static String num_formater_ymd_cn(Long time)
    {
        // Uses FORMATER_MD_CN, so the output holds only month and day, both padded, e.g. month 3
        // day 5 gives 03月05日.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_MD_CN);
        return sdf.format(new Date(time));
    }
    
    
    public static String num_formater_home_new(Long time)
    {
        // Same 24-hour HH:mm output as num_formater_hm; date_format_24to12 relies on this exact
        // two-digit layout.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_HOME_NEW);
        return sdf.format(new Date(time));
    }
    
    public static String num_formater_ymd_hm(Long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_YMDHM_CN);
        return sdf.format(new Date(time));
    }
    
    public static String num_formater_ymd_hms(Long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_YMDHMS);
        return sdf.format(new Date(time));
    }
    
    public static String num_formater_hm(Long time)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMATER_HOME_NEW);
        return sdf.format(new Date(time));
    }
    
    
    public static String date_format_24to12(Long time)
    {
        //如15:00->下午03 00
        String s;
        // hour holds HH:mm text, so characters 0-1 are the hour and characters from index 3 on are
        // the minutes; a different pattern here would break both parseInt calls.
        String hour = num_formater_home_new(time);
        int h = Integer.parseInt(hour.substring(0, 2));    
        int min = Integer.parseInt(hour.substring(3,hour.length()));    
        // Noon hours are 下午 and only hours above 12 are shifted. 15:07 gives "下午03 07", 12:xx
        // gives "下午12", and 00:xx gives "上午00".
        s = h >= 12 ? "下午" + convertDate(h > 12 ? h - 12 : h) : "上午" + convertDate(h);    
        String mins = convertDate(min);
        s+=" "+mins;
        return s;
    }
    
    public static String convertDate(int date){
    	// Zero-pads single-digit values to two characters: 7 gives "07", while 12 stays "12".
    	if(date<10){
    		return "0"+date;
    	}
    	return date+"";
    }
    
    /**
     * <li>功能描述：时间解析
     * 
     * @param dateString
     * @param formatString
     * @return Date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parse(String dateString, String formatString)
    {
        // ParseException is swallowed, so text that does not match the pattern returns null and
        // callers must null-check. SimpleDateFormat is lenient by default, so an out-of-range
        // field such as month 13 rolls into the next year instead of failing.
        SimpleDateFormat df = new SimpleDateFormat(formatString);
        Date date = null;
        try
        {
            date = df.parse(dateString);
        }
        catch (ParseException e)
        {
        }
        return date;
    }
    
    public static Date parse_ymd(String dateString)
    {
        return parse(dateString, FORMATER_YMD);
    }
    
    public static Date parse_ymdhms(String dateString)
    {
        return parse(dateString, FORMATER_YMDHMS);
    }
    
    /**
     * <li>功能描述：得到当前时间的昨天
     * 
     * 
     * @return Date
     */
    public static Date yesterday()
    {
        // Same time of day as now, one calendar day earlier, through addDay.
        return addDay(-1);
    }
    
    /**
     * <li>功能描述：得到当前时间的明天
     * 
     * 
     * @return Date
     */
    public static Date tomorrow()
    {
        return addDay(1);
    }
    
    /**
     * 功能描述：获取当前时间
     * 
     * @return Date
     */
    public static Date now()
    {
        return new Date(System.currentTimeMillis());
    }
    
    /**
     * 
     * <li>功能描述：时间相加
     * 
     * @param value
     * @return Date
     */
    public static Date addDay(int value)
    {
        Calendar now = Calendar.getInstance();
        // Calendar.add on DAY_OF_YEAR carries into the month and year as needed and keeps the
        // current time of day; value may be negative, as yesterday() passes -1.
        now.add(Calendar.DAY_OF_YEAR, value);
        return now.getTime();
    }    
    
    /**
     * 功能描述：当前时间到年秒
     * 
     * @return String
     */
    public static String getYMDHMS()
    {
        // Each field comes from its own accessor and is zero-padded below 10 before its unit is
        // appended, e.g. month 3 becomes "03月" while hour 14 stays "14时".
        StringBuffer current = new StringBuffer();
        String month;
        String day;
        String hour;
        String minute;
        String second;
        current.append("本机时间:");
        current.append(year() + "年");
        
        if (month() < 10)
        {
            month = "0" + month() + "月";
        }
        else
        {
            month = month() + "月";
        }
        current.append(month);
        
        if (day() < 10)
        {
            day = "0" + day() + "日";
        }
        else
        {
            day = day() + "日";
        }
        current.append(day);
        
        if (hour() < 10)
        {
            hour = "0" + hour() + "时";
        }
        else
        {
            hour = hour() + "时";
        }
        current.append(hour);
        
        if (minute() < 10)
        {
            minute = "0" + minute() + "分";
        }
        else
        {
            minute = minute() + "分";
        }
        current.append(minute);
        
        if (second() < 10)
        {
            second = "0" + second() + "秒";
        }
        else
        {
            second = second() + "秒";
        }
        current.append(second);
        return current.toString();
    }
    
    /**
     * 将yyyy-MM-dd HH:mm:ss格式的时间转换为相对描述：当天显示"今天"(type>3)或"刚刚"/几分钟前/几小时前，
     * 昨天、前天显示"昨天/前天 时:分"，更早的按type显示(1：月日 时:分，2：月日，3：年/月/日)
     * 
     * @param inputTime 传入的时间
     * @param type 显示类型
     * @return String 返回需要的时间
     * */
    @SuppressLint("SimpleDateFormat")
    public static String getDateChage(String inputTime, int type) {
    	// Stays empty when parsing fails, or when the input is older than the day before yesterday
    	// and type is outside 1 to 3.
    	String ret = "";
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		// The input is always read with the fixed yyyy-MM-dd HH:mm:ss pattern; type only
    		// chooses the output form.
    		Date date = sdf.parse(inputTime);
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
    		int year = calendar.get(Calendar.YEAR);
    		int month = calendar.get(Calendar.MONTH) + 1;
    		int day = calendar.get(Calendar.DAY_OF_MONTH);
    		// The hour and minute are zero-padded to two digits for the "昨天/前天 HH:mm" forms.
    		int temphour = calendar.get(Calendar.HOUR_OF_DAY);
    		int tempminutes = calendar.get(Calendar.MINUTE);
    		String hour;
    		String minutes;
    		if (temphour < 10) {
    			hour = "0" + temphour;
    		} else
    			hour = String.valueOf(temphour);
    		if (tempminutes < 10) {
    			minutes = "0" + tempminutes;
    		} else
    			minutes = String.valueOf(tempminutes);
    		// create is the same instant as date, expressed in epoch milliseconds for the gap
    		// arithmetic below.
    		long create = sdf.parse(inputTime).getTime();
    		Calendar now = Calendar.getInstance();
    		// Milliseconds elapsed since local midnight, from the hour, minute and second
    		// fields. At 10:30:00 this is 37,800,000, so a gap below it means the
    		// input falls on today.
    		long ms = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    		ms = ms * 1000;
    		long ms_now = now.getTimeInMillis();
    		// A gap smaller than the time elapsed since midnight means the input is today; an
    		// input later than now gives a negative gap and also takes this branch.
    		if (ms_now - create < ms) {
    			if (type > 3) {
    				ret = "今天";
    			} else {
    				
    				// Under an hour the gap is shown in whole minutes, and a gap under 60 seconds
    				// (0 minutes) becomes 刚刚; e.g. 150,000 ms gives 2分钟前 and 7,500,000 ms gives
    				// 2小时前 through truncating division.
    				if (((ms_now - create) / 60000) < 60) {
						String s = (ms_now - create) / 60000 + "分钟前";
						if (s.equals("0分钟前")) {
							ret = "刚刚";
						} else {
							ret = (ms_now - create) / 60000 + "分钟前";
						}

					}else{
						ret = (ms_now - create) / (1000 * 60 * 60) + "小时前";
					}
    			}
    				
    			} else if (ms_now - create < 86400000 + ms) {
    				ret = "昨天 " + hour + ":" + minutes;
    			} else if (ms_now - create < 86400000 + ms + 86400000) {
    				ret = "前天 " + hour + ":" + minutes;
    			} else {
    				// Older inputs follow type: 1 gives e.g. 3月5日 09:07, 2 gives 3月5日, 3 gives
    				// year/3/5; month and day are not padded in these forms.
    				if (type == 1)
    					ret = month + "月" + day + "日" + " " + hour + ":"
    							+ minutes;
    				else if (type == 2)
    					ret = month + "月" + day + "日";
    				else if (type == 3)
    					ret = year + "/" + month + "/" + day;
    			}
    		} catch (Exception e) {
    			// Any exception, including a null input, is printed and ret is returned as it
    			// stood.
    			e.printStackTrace();
    		}
    		return ret;
    	}
    
    public static String getTimes(Long inputTime) {
    	String ret = "";
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		// Formatting and parsing back at second precision means create drops the milliseconds
    		// of inputTime before the comparison.
    		String date2 = sdf.format(new Date(inputTime));
    		Date date = sdf.parse(date2);
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
    		int year = calendar.get(Calendar.YEAR);
    		int month = calendar.get(Calendar.MONTH) + 1;
    		int day = calendar.get(Calendar.DAY_OF_MONTH);
    		int temphour = calendar.get(Calendar.HOUR_OF_DAY);
    		int tempminutes = calendar.get(Calendar.MINUTE);
    		String hour;
    		String minutes;
    		if (temphour < 10) {
    			hour = "0" + temphour;
    		} else
    			hour = String.valueOf(temphour);
    		if (tempminutes < 10) {
    			minutes = "0" + tempminutes;
    		} else
    			minutes = String.valueOf(tempminutes);
    		long create = sdf.parse(date2).getTime();
    		Calendar now = Calendar.getInstance();
    		long ms = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    		ms = ms * 1000;
    		long ms_now = now.getTimeInMillis();
    		// Same since-midnight test as getDateChage: today gives 今天, earlier days give unpadded
    		// month/day such as 3/5.
    		if (ms_now - create < ms) {
    			ret = "今天";
    		}else{
    			ret = month + "/" + day;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    public static String getTimesNow(Long inputTime) {
    	String ret = "";
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String date2 = sdf.format(new Date(inputTime));
    		Date date = sdf.parse(date2);
    		Calendar calendar = Calendar.getInstance();
    		calendar.setTime(date);
    		int year = calendar.get(Calendar.YEAR);
    		int month = calendar.get(Calendar.MONTH) + 1;
    		int day = calendar.get(Calendar.DAY_OF_MONTH);
    		int temphour = calendar.get(Calendar.HOUR_OF_DAY);
    		int tempminutes = calendar.get(Calendar.MINUTE);
    		String hour;
    		String minutes;
    		if (temphour < 10) {
    			hour = "0" + temphour;
    		} else
    			hour = String.valueOf(temphour);
    		if (tempminutes < 10) {
    			minutes = "0" + tempminutes;
    		} else
    			minutes = String.valueOf(tempminutes);
    		long create = sdf.parse(date2).getTime();
    		Calendar now = Calendar.getInstance();
    		long ms = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    		ms = ms * 1000;
    		long ms_now = now.getTimeInMillis();
    		// Today shows the padded HH:mm of inputTime; earlier days show MM月dd日, e.g. 03月05日.
    		if (ms_now - create < ms) {
    			ret = num_format(inputTime,"HH:mm");
    		}else{
    			ret = num_format(inputTime,"MM月dd日");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return ret;
    }
    
    public static String getDateChage1(String inputTime, int type) {
		String s = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Only the month and day of the parsed yyyy-MM-dd HH:mm:ss text are returned,
			// unpadded, e.g. 3月5日; a parse failure leaves the empty string.
			Date date = sdf.parse(inputTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			s = month + "月" +day + "日";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
    
    /**
     * 获取发布多长时间
     * @param time
     * @return
     */
    public static String getPublishTime(long time) {
		long curTime = new Date().getTime();
		// deftime is whole seconds elapsed, and each bucket uses truncating division: 59 s gives
		// 刚刚, 3,599 s gives 59分钟前, 7,200 s gives 2小时前, and 90,000 s gives 1天前.
		long deftime = (curTime - time) / 1000;
		String s = "";
		long min = deftime / 60;
		if (min == 0) {
			s = "刚刚";
		} else if (min < 60) {
			s = min + "分钟前";
		} else {
			int hours = (int) (deftime / 3600);
			if (hours < 24) {
				s = hours + "小时前";
			} else {
				int days = (int) (deftime / 86400);
				s = days + "天前";
			}
		}
		return s;
	}
    
    public static String getDate(long time){
    	// Joins the month-day text and the 上午/下午 clock text with a colon, e.g. 03月05日:下午03 07 for
    	// a time of 15:07.
    	String date = num_formater_ymd_cn(time);
    	String hour = date_format_24to12(time);
    	return date+":"+hour;
    }
    
    ///////////////////////////////////////////////////
    // Calendar一些基本方法
    ///////////////////////////////////////////////////
    
    /**
     * 功能描述：得到当前的年
     * 
     * @return int
     */
    public static int year()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }
    
    /**
     * 功能描述：得到当前的月份
     * 
     * @return int
     */
    public static int month()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, so March gives 3.
        return cal.get(Calendar.MONTH) + 1;
    }
    
    /**
     * 功能描述：得到当前的天
     * 
     * @return int
     */
    public static int day()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        // Calendar.DATE is the day of the month, from 1 to 31.
        return cal.get(Calendar.DATE);
    }
    
    /**
     * 功能描述：得到当前的小时
     * 
     * @return int
     */
    public static int hour()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour field, from 0 to 23.
        return cal.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * 功能描述：得到当前的分钟
     * 
     * @return int
     */
    public static int minute()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MINUTE);
    }
    
    /**
     * 功能描述：得到当前的秒
     * 
     * @return int
     */
    public static int second()
    {
        // Calendar：整个类都被声明为抽象类，不能直接实例化，
        // 但是Calendar类中有一个方法可以直接返回一个实例化对象
        // static Calendar getInstance()
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.SECOND);
    }
    
    public static String convertDateString(String date)
    {
        // Expects compact yyyyMMddHHmmss text and inserts separators to give yyyy-MM-dd HH:mm:ss;
        // everything after index 12 is taken as seconds, and text shorter than 12 characters
        // throws StringIndexOutOfBoundsException. Null gives "".
        return date != null ? date.substring(0, 4) + "-"
                + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
                + date.substring(8, 10) + ":" + date.substring(10, 12) + ":"
                + date.substring(12, date.length()) : "";
    }
    
    public static String convertDate(String date)
    {
        // The first 10 characters of the reformatted text are its yyyy-MM-dd part.
        return date != null ? convertDateString(date).substring(0, 10) : "";
    }
    
    public static String convertYear(String date)
    {
        // Characters 0-3 of the compact form are the year.
        return date != null ? date.substring(0, 4) : "";
    }
    
    public static String convertMonth(String date)
    {
        // Characters 4-5 of the compact form are the month, kept with any leading zero.
        return date != null ? date.substring(4, 6) : "";
    }
    
    /**
     * 比较传过来的时间是否大于当前时间
     * 
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String conpareDate(String date)
    {
        SimpleDateFormat mDateFormat = new SimpleDateFormat(FORMATER_YMD);
        try
        {
            java.util.Date chooseDate = mDateFormat.parse(date); // 选中的日期
            
            // Formatting now and parsing it back strips the time of day, so a chosen date of today
            // compares equal instead of earlier.
            java.util.Date currentDate = mDateFormat.parse(mDateFormat
                    .format(new java.util.Date())); // 系统当前日期
            
            // Today or any past day returns the input unchanged; a future day or unparseable text
            // falls through to the empty string.
            if (chooseDate.getTime() <= currentDate.getTime())
            {
                return date;
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        
        date = "";
        return date;
    }
    
    /**
     * 根据生日计算年龄
     * 
     * @return
     */
    public static int birthDayToAge(String birthday)
    {
    	int age =0;
		try
		{
			// 当前年月日
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String mDateTime = formatter.format(cal.getTime());
			// today is midnight of the current local date, produced by formatting the clock and
			// parsing the text back.
			Date today = formatter.parse(mDateTime);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date birday = sdf.parse(birthday);// 出生日期
			// Date.getYear() is the year minus 1900, so the difference is the plain year gap
			// before any birthday adjustment.
			age = today.getYear() - birday.getYear();// 得到年差
			// The adjustment block is skipped only when today has the birthday's month and day and
			// none of the other listed conditions holds; getMonth() counts from zero, so 1 is
			// February.
			if (today.getMonth() != birday.getMonth() || today.getDate() != birday
					.getDate() || (birday.getYear() % 4 == 0)
					|| today.getYear() == 0 || birday.getMonth() == 1
					|| today.getMonth() == 1) {

				// A birth month still ahead in the current year means the birthday has not come,
				// so one year is taken off.
				if (today.getMonth() < birday.getMonth()) {
					// 不足岁
					age--;
				} else if (birday.getMonth() == 1 && birday.getDate() == 29
						&& today.getMonth() == 1) {
					// Born on 29 February and today falls in February: in a year divisible by 4
					// the plain day test applies; otherwise the birthday is taken as the 28th,
					// since birday.getDate() - 1 is 28.
					if (today.getYear() % 4 == 0) {
						if (today.getDate() < birday.getDate()) {
							age--;
						}
					} else {
						if (today.getDate() < birday.getDate() - 1) {
							// 不足岁
							age--;
						}
					}
				} else if (today.getMonth() == 1 && today.getDate() == 29
						&& birday.getMonth() == 1) {
					// Today is 29 February and the birth was in February: with a birth year
					// divisible by 4 the plain day test applies, otherwise today is compared as if
					// it were one day later.
					if (birday.getYear() % 4 == 0) {
						if (today.getDate() < birday.getDate()) {
							age--;
						}
					} else {
						if (today.getDate() + 1 < birday.getDate()) {
							// 不足岁
							age--;
						}
					}
				} else if (today.getMonth() > birday.getMonth()) {
					// 满岁
				} else if (today.getMonth() <= birday.getMonth()) {
					// Same month with the birth day still ahead takes one year off; e.g. born on
					// the 20th and today the 10th of that month, the age drops by one.
					if (today.getDate() < birday.getDate()) {
						// 不足岁
						age--;
					} else if (today.getDate() == birday.getDate()) {
						// 满岁
					}
				}
			}
		} catch (ParseException e)
		{
			// Text that fails yyyy-MM-dd parsing gives an age of 0.
			age = 0;
			e.printStackTrace();
		}
		return age;
	}
    
    public static Long getNowTimeNumber(){
    	return System.currentTimeMillis();
    }
    
    
    public static String getHasTime(Long nowTime,Long allTime){
    	String time = "";
    	if(nowTime >= allTime){
    		time = "00天00小时00分00秒";
    	}else{
    		// Splits the remaining milliseconds into days, hours, minutes and seconds by
    		// subtracting each larger unit: 90,061,000 ms gives 1天1小时1分1秒. These parts are not
    		// zero-padded, unlike the fixed string used once nowTime reaches allTime.
    		Long between = (allTime -nowTime);
    		Long day = between / (24 * 60 * 60 * 1000);
    		Long hour = (between / (60 * 60 * 1000) - day * 24);
    		Long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
    		Long s = (between / 1000 - day * 24* 60 * 60 - hour * 60 * 60 - min * 60);
    		time = day+"天"+hour+"小时"+min+"分"+s+"秒";
    	}
    	return time;
    }
    
    public static String num_format_YMD_CH(Long std){
		// Two spaces separate date and time here, while num_format_YMD_CH2 uses one.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
    	return sdf.format(new Date(std));
	}
    
    public static String num_format_YMD_CH2(Long std){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    	return sdf.format(new Date(std));
	}
    
    public static String upperMonth(String month){
    	String mon = "";
		// Maps 1 to 12 to Chinese numerals; any other number leaves the empty string, and
		// non-numeric text throws NumberFormatException from parseInt.
		switch (Integer.parseInt(month)) {
		case 1:
			mon = "一";
			break;
		case 2:
			mon = "二";
			break;
		case 3:
			mon = "三";
			break;
		case 4:
			mon = "四";
			break;
		case 5:
			mon = "五";
			break;
		case 6:
			mon = "六";
			break;
		case 7:
			mon = "七";
			break;
		case 8:
			mon = "八";
			break;
		case 9:
			mon = "九";
			break;
		case 10:
			mon = "十";
			break;
		case 11:
			mon = "十一";
			break;
		case 12:
			mon = "十二";
			break;
		}
		return mon;
    }
    
    public static Long date2TimeStamp(String date_str){
    	
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        try{  
            // Gives midnight of that day in the device time zone as epoch milliseconds;
            // unparseable text is printed and 0 is returned.
            return format.parse(date_str).getTime();  
        }catch(ParseException e){  
            e.printStackTrace();
        }
        return 0L;  
    }
  
    /**
     * 比较日期(大于或等于）
     * @param date_str
     * @param date_str2
     * @return
     */
    public static boolean twoDateMinus(String date_str,String date_str2) {

        // Both strings are read only to hour precision, because DateFormat.parse(String) stops
        // after the pattern is matched, so any minutes that follow are ignored.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date_str));
            c2.setTime(df.parse(date_str2));
        } catch (java.text.ParseException e) {
            System.err.println("格式不正确");
            return false;
        }
        int result = c1.compareTo(c2);
        LogUtil.i( "result=" + result);
        
        // True when the first time is equal to or later than the second; false when either fails to parse.
        return result >= 0 ? true : false;
    }
    
    public static String updateTimeType(String dateDate,String type){
    	
    	SimpleDateFormat formatter = new SimpleDateFormat(type);  
    	  
    	ParsePosition pos = new ParsePosition(0);  
    	// Parsed and reformatted with the same pattern to normalise the text; the ParsePosition
    	// overload returns null instead of throwing when the text does not match.
    	java.util.Date strtodate = formatter.parse(dateDate, pos);  
    	  
    	return formatter.format(strtodate);
    }
    
    public static long getTwoTime(long time,long time2){
    	long day = 0;
    	// Whole days from time to time2, truncated toward zero: 1.5 days in milliseconds gives 1,
    	// and a time2 earlier than time gives a negative count.
    	day = (time2 - time) / (1000 * 60 * 60 * 24);  
    	return day;
    }
    
    public static String getYearMon(long time){
    	// Compares yyyy-MM strings, so any instant in the current calendar month shows 本月 and
    	// others keep their yyyy-MM text.
    	String nowTime = DateUtil.num_format(DateUtil.getNowTimeNumber(),"yyyy-MM");
    	String getTime = DateUtil.num_format(time,"yyyy-MM");
    	if(nowTime.equals(getTime)){
    		getTime = "本月";
    	}
    	return getTime;
    }
    
    public static String addMon(long day,int mons){
    	Calendar can = Calendar.getInstance();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
    	String time =DateUtil.num_format(day,"yyyy年MM月dd日");
    	
    	ParsePosition pos = new ParsePosition(0);  
    	// Formatting and reparsing drop the time of day before months are added; Calendar.add
    	// clamps the day, so one month after 31 January lands on the last day of February.
    	java.util.Date date = sdf.parse(time, pos); 
    	can.setTime(date);
    	can.add(Calendar.MONTH, mons);
    	Date strtodate = can.getTime();
  	    return sdf.format(strtodate);
    }
    
    public static String msgDate(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        
        String curDate = dateFormat.format(new Date());
        String inputDate = dateFormat.format(new Date(date));

        // The same calendar day shows HH:mm; otherwise the five leading characters (yyyy年) are
        // cut, leaving MM月dd日.
        if(curDate.equals(inputDate)){
        return timeFormat.format(new Date(date));
        }
        
        return inputDate.substring(5, inputDate.length());
         
    }
    /**
     * s转min
     * @param time
     * @return
     */
    public static String setMs(long time){
    	// Seconds to m:ss with unpadded minutes: 125 gives 2:05 and 3,600 gives 60:00.
    	long min = time /60;
    	long s = time - min *60;
    	
    	String str_s =  s +"";
    	if(s < 10){
    		str_s = "0"+s;
    	}
    	return min+":"+str_s;
    }
    
    
    public static String setHms(long time){
    	// Seconds split into hours, minutes and seconds, and under an hour the hour part is left
    	// out: 3,725 gives 01:02:05 while 65 gives 01:05.
    	long hour = time / 60 / 60;
    	long min = (time / 60) - hour * 60;
    	long s = time - hour * 60 * 60 - min * 60;
    	
    	String str_s =  s +"";
        String str_m =  min +"";
        String str_h =  hour +"";
        
        if(min < 10){
        	str_m = "0"+min;
    	}
        
    	if(s < 10){
    		str_s = "0"+s;
    	}
    	
    	if(hour < 10){
    		str_h = "0"+hour;
    	}
    	
    	if(hour <= 0 ){
    		return str_m+":"+str_s;
    	}else{
    		return str_h+":"+str_m+":"+str_s;
    	}
    }
    
    /**
     * ms转时分秒
     * @param time
     * @return
     */
    public static String setHmsQian(long time){
    	// Same layout as setHms but from milliseconds; leftover milliseconds are dropped, so
    	// 3,725,999 gives 01:02:05.
    	long hour = time / 1000 / 60 / 60;
    	long min = (time / 1000 / 60) - hour * 60;
    	long s = time / 1000 - hour * 60 * 60 - min * 60;
    	
    	String str_s =  s +"";
        String str_m =  min +"";
        String str_h =  hour +"";
        
        if(min < 10){
        	str_m = "0"+min;
    	}
        
    	if(s < 10){
    		str_s = "0"+s;
    	}
    	
    	if(hour < 10){
    		str_h = "0"+hour;
    	}
    	
    	if(hour <= 0 ){
    		return str_m+":"+str_s;
    	}else{
    		return str_h+":"+str_m+":"+str_s;
    	}
    }
}
