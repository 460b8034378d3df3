/*
 * Builds display strings from the current clock. dateFormat reads a Calendar fixed to GMT+8 and
 * returns year, month, day, a Chinese weekday character and HH:mm. It also stores each part in the
 * static fields, which every call overwrites. timeFormat returns only minutes and seconds, in the
 * default time zone.
 */
package com.jalrevo.zhuanqian.been;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateString {
	   private static  String mYear;
	    private static String mMonth;
	    private static String mDay;
	    private static String mWay;
private static String mTime;
private static String msecond;
	      public static String dateFormat(){
	       final Calendar c = Calendar.getInstance(); 
c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
//获取系统的时间 
mYear = String.valueOf(c.get(Calendar.YEAR)); 
// Calendar.MONTH counts from 0, so the +1 turns it into 1 to 12.
mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH)); 
mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK)); 
mTime=String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
// DAY_OF_WEEK 1 is Sunday and maps to 天, while 2 to 7 map to 一 through 六; an hour of 9 and minute
// of 7 give 09:07.
if("1".equals(mWay)){
mWay ="天";
}else if("2".equals(mWay)){
mWay ="一";
}else if("3".equals(mWay)){
mWay ="二";
}else if("4".equals(mWay)){
mWay ="三";
}else if("5".equals(mWay)){
mWay ="四";
}else if("6".equals(mWay)){
mWay ="五";
}else if("7".equals(mWay)){
mWay ="六";
}  
return mYear + "年" + " " + mMonth + "月" + mDay+"日"+" "+"星期" + mWay+" "+mTime;
	       }
	      public static String timeFormat(){
	    	  Date curDate = new Date(System.currentTimeMillis());
	    	  SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
	    	  return formatter.format(curDate);
	    	     }
}
