/*
 * Static helpers that parse, format and compare date strings, mostly in yyyy-MM-dd HH:mm:ss, MM-dd
 * or HH:mm forms, and render them as Chinese relative times, countdowns and weekday names. Methods
 * that parse or format build their own SimpleDateFormat or Calendar on each call, so no formatter
 * state is shared between calls. Many results are measured against the current device clock and
 * default time zone, so they change with when the method runs. Parse failures are mostly caught on
 * the spot and mapped to a fallback such as null, "0", false or today's date. yearOf feeds
 * getNextWeekOfDate and getWeekOfDate by giving an MM-dd string a year before it is parsed.
 */
package vc.usmaker.cn.vc.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Log tag for the parse-error messages written by getDateStr and ifOutofDate; it holds the
     * simple class name.
     */
    private  static String tag=DateUtil.class.getSimpleName();
    /**
     * param date如格式xxxx-xx-xx xx:xx:xx
     * 返回指定格式的时间间隔
     * **/
    public static String getDateStr(String date){
        // The label is chosen by the gap between now and the parsed time: under a minute, under an
        // hour, under 24 hours, under 8760 hours, or older. A time in the future gives a negative
        // interval and so lands in the first branch. An unparseable string is logged and returns
        // null.
        Date now=new Date();
        String result=null;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date left = null;
        try {
            left = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            Log.d(tag,String.format("时间解析错误：%s",e.getMessage()));
            return null;
        }
        Long leftLong=left.getTime();
        long oneMin=1000*60;
        long oneHour=oneMin*60;
        long oneDay=oneHour*24;
        long interval=now.getTime()-leftLong;//Long interval，时间间隔(毫秒)
        if(interval<oneMin)//一分钟内
        {
            result="刚刚";
        }
        else if(interval<oneHour)//一小时内
        {
            // Whole minutes by truncating division, so a gap of 59 min 59 s shows as 59分钟前.
            long mininutes=(now.getTime()-leftLong)/oneMin;
            result=mininutes+"分钟前";
        }
        else if(interval<oneDay)
        {
            // getDay is the day of the week. Because the gap is under 24 hours, a different
            // weekday means the time fell on the previous calendar day. Hours and minutes are not
            // zero-padded, so 9:05 prints as 今天 9:5.
            if(left.getDay()==now.getDay()){
                result=String.format("今天 %s:%s",left.getHours(),left.getMinutes());
            }else {
                result=String.format("昨天 %s:%s",left.getHours(),left.getMinutes());
            }
        }
        else {
            // 8760 hours is 365 days. Inside that span only month, day and clock time are shown,
            // and beyond it only the full date.
            if(now.getTime()- leftLong<8760*oneHour){
                SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("MM-dd hh:mm");
                result= simpleDateFormat2.format(left);
            }else {
                simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                result= simpleDateFormat.format(left);
            }

        }
        return  result;
    }

    //毫秒
    public static long getLong(String datedate) {
        // Returns the milliseconds from now until the given yyyy-MM-dd HH:mm:ss time: positive for
        // a future time, negative for a past one. Null or unparseable input leaves it at 0.
        long l = 0;
        if (datedate != null) {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatting now and parsing it back drops its milliseconds, so the difference is a
            // whole number of seconds.
            String strnow = df.format(new Date());// new Date()为获取当前系统时间
            Date now = null;
            Date date = null;
            try {
                now = df.parse(strnow);
                date = df.parse(datedate);
                l = date.getTime() - now.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return l;
    }
    public static String CountDown(long l) {
        // Splits the span into whole days, hours, minutes and seconds, each being what is left
        // after the larger units. For example, 3,723,000 ms gives 0 days, 1 hour, 2 minutes and 3
        // seconds, printed as 1小时2分3秒. A negative span gives negative parts because Java division
        // truncates toward zero.
        long day = l / (1000 * 60 * 60 * 24);
        long hour = (l / (1000 * 60 * 60) - day * 24);
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        String timer=null;

        // Under a day, leading zero units are left out; a span of a day or more always shows
        // every unit, zeros included.
        if(day==0&&hour!=0){
            timer=hour + "小时"+min+"分"+s+"秒";
        }else if(day==0&&min!=0){
            timer=min+"分"+s+"秒";
        }else if(day==0&&s!=0){
            timer=s+"秒";
        }else if(day==0){
            timer="0";
        }else{
            timer="" + day + "天" + hour + "小时" + min + "分"+s+"秒";
        }



        return timer;
    }



    public static String getDateCha(String datedate) {
        // Null or unparseable input returns "0". A date that has already passed returns "out of date".
        String str=null;
        if (datedate != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Now is reformatted and reparsed to cut its milliseconds, matching the whole-second
            // precision of the parsed input.
            String strnow = df.format(new Date());// new Date()为获取当前系统时间
            Date now = null;
            Date date = null;
            try {
                now = df.parse(strnow);
                date = df.parse(datedate);
            } catch (ParseException e) {
                e.printStackTrace();
                return "0";
            }
            long l = date.getTime() - now.getTime();
            if(l<0){
                str="out of date";
            }else{
                // Same day, hour, minute and second split as CountDown. Fields are not
                // zero-padded.
                long day = l / (1000 * 60 * 60 * 24);
                long hour = (l / (1000 * 60 * 60) - day * 24);
                long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                // Writes the full breakdown to standard output on every call.
                System.out.println("" + day + "天" + hour + "小时" + min + "分" + s + "秒");
                if(day==0&&hour!=0){
                    str=""+hour+":"+min+":"+s;
                }else if(day==0&&min!=0){
                    str=min+"分"+s+"秒";
                }else if(day==0&&s!=0){
                    str=s+"秒";
                }else if(day==0){
                    str="0";
                }else{
                    // From one day up, the days are folded into the hour field: 93,784,000 ms is 1
                    // day 2 h 3 min 4 s and returns "26:3:4".
                    str=""+(day*24+hour)+":"+min+":"+s;
                }
            }

        }else{
            str="0";
        }
        return str;
    }


    public static String getTwoCha(String datedate,String date2) {

            // Both arguments are HH:mm and parse onto the same epoch day, so only the clock times
            // are compared. Either one not in that form gives "0".
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");

            Date now = null;
            Date date = null;
            try {
                now = df.parse(date2);
                date = df.parse(datedate);
            } catch (ParseException e) {
                e.printStackTrace();
                return "0";
            }
            // Positive when date2 is later than datedate. An earlier date2 makes the parts
            // negative, so 11:30 to 10:00 gives "-1小时-30分".
            long l = now.getTime() - date.getTime();

            // Both times lie on one day, so the gap is under 24 hours and day is 0, and HH:mm
            // carries no seconds, so s is 0. For example, 09:15 to 11:45 is 9,000,000 ms and
            // returns 2小时30分. A gap under an hour returns only minutes, and equal times return
            // "0".
            long day = l / (1000 * 60 * 60 * 24);
            long hour = (l / (1000 * 60 * 60) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);


            if(day==0&&hour!=0){
                return  hour+"小时"+min+"分";
            }else if(hour==0&&min!=0){
                return min+"分";
            }else if(min==0&&s!=0){
                return  s+"秒";
            }else if(s==0){
                return "0";
            }else{
                return "" + day + "天" + hour + "小时" + min + "分";
            }






        }



    /**
     * 判断时间是否过期
     * @param date  传入的时间
     * @return 是否过期，未失效true，失效false
     */
    public static boolean ifOutofDate(String date){
        if(date==null){
            return false;
        }
        Date now=new Date();
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date left = null;
        try {
            left = format.parse(date);
        } catch (ParseException e) {
            Log.d(tag,String.format("时间解析错误：%s",e.getMessage()));
            return false;
        }
        // This is now minus the given time. Zero or negative means the time has not passed yet and
        // gives true, while a past time gives false.
        long interval=now.getTime()-left.getTime();
        if(interval<=0){
            return true;
        }else {
            return false;
        }

    }

    public static String AMorPM(String date){
        // Null gives 上午 with no date part.
        if(date==null){
            return "上午";
        }
        // Expects a date and a time separated by a space. A string without a space throws
        // ArrayIndexOutOfBoundsException here.
        String time=date.split(" ")[1];
        // 12点之前为上午
        String noon="12:00:00";//12:00
        // The time and noon are parsed with the same HH:mm:ss pattern onto the same day, so only
        // the clock times are compared: 12:00:01 gives 下午, 11:59:59 gives 上午 and exactly 12:00:00
        // gives 中午.
        SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
        long timelong=0,noonlong=0;
        try {
            timelong=format.parse(time).getTime();
            noonlong=format.parse(noon).getTime();
            long interval=timelong-noonlong;
            if(interval>0){
                return date.split(" ")[0]+" 下午";
            }else if(interval<0){
                return date.split(" ")[0]+" 上午";
            }else {
                return date.split(" ")[0]+" 中午";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when parsing fails. Like the null case, it drops the date part.
        return "上午";
    }

    public static int DateCompare(String source,String traget,String type) throws Exception

    {
        // An invalid pattern throws IllegalArgumentException here. Both strings are then parsed
        // with it and compared as instants: negative if source is earlier, 0 if equal, positive if
        // later. A ParseException from either string goes to the caller.
        SimpleDateFormat format = new SimpleDateFormat(type);

        Date sourcedate = format.parse(source);

        Date tragetdate = format.parse(traget);

        return sourcedate.compareTo(tragetdate);
    }
    //标签只有"MM-dd"，早于今天的日期属于明年（日期条不会早于今天）
    public static int yearOf(String monthDay) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // MM-dd is fixed-width and zero-padded, so plain string order matches calendar order. A
        // label before today's gets next year, while today and later keep the current year.
        return monthDay.compareTo(new SimpleDateFormat("MM-dd").format(new Date())) < 0 ? year + 1 : year;
    }

    public static boolean iflessToday(String date){
        Date date1 = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // now holds the current moment, while givenD is moved to local midnight of the parsed
        // date. So now.before(givenD) holds only for tomorrow or later, because today's midnight
        // already lies behind now.
        Calendar now = Calendar.getInstance();
        Calendar givenD = Calendar.getInstance();
        try {
            date1 = format.parse(date);
            givenD.setTime(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }



        //同一天则返回false，若传入时间小于当前时间返回false，否则返回true
        return now.getTime()==date1?false:now.before(givenD);

    }

    //获取前一天的时间,格式为MM-dd
    public static String getLastday(Date date){
        String mDate;
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so the first of a month steps back to the
        // last day of the previous month. The output drops the year.
        cd.setTime(date);
        cd.add(Calendar.DATE, -1);//日期减1（向前推移一天）
        d = cd.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
         mDate=sdf1.format(d);


        return mDate;
    }
    public static String getTodayWeek(Date date){
        // Gives the abbreviated weekday name in the Chinese locale, whatever the device locale is.
        java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("EEE", Locale.CHINA);
        return sdf2.format(date);

    }
    public static String getTodayDay(Date date) {
        java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat("MM-dd");
        return sdf1.format(date);

    }

    //获取前一天的时间,格式为yyyy-MM-dd
    public static String getLastStandardDay(Date date) throws ParseException {
        String mDate;
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // Same step as getLastday, but the year is kept, so the first of January yields the last
        // day of the previous year.
        cd.add(Calendar.DATE, -1);//日期减1（向前推移一天）
        d = cd.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        mDate=sdf1.format(d);

        return mDate;
    }
    public static String getNextStandardDay(Date date) throws ParseException {
        String mDate;
        Date d = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // Adding one day rolls over month and year ends, so the last day of December gives the
        // first of January of the next year.
        cd.add(Calendar.DATE, 1);//日期加1（向后推移一天）
        d = cd.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        mDate=sdf1.format(d);

        return mDate;
    }
    public static String getStandardToday(Date date) throws ParseException {


        // Formats the given instant in the default time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf1.format(date);
    }

    //获取后一天的时间,格式为MM-dd
    public static String getNextDay(Date date) {
        String mDate;

        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");

        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // Month-end rollover applies here too, as in getNextStandardDay, but only MM-dd is
        // returned.
        cd.add(Calendar.DATE, 1);
        Date dNext = cd.getTime();
        mDate = sdf1.format(dNext);//日期加1（向后推移一天）
        return mDate;
    }

    /*
        获取当前月，上个月，上上个月的calendar的period
        pmonth:月份差值，0为当前
     */

    public static int CalendarUtilHelp(int pmonth){
        int tempmonthhelp=0;
        // Calendar.MONTH is zero-based, with January as 0.
        int CURRENT_MONTH=Calendar.getInstance().get(Calendar.MONTH);
        // Reduces pmonth by whole years once month plus offset reaches 12 or more. With month
        // index 10 and pmonth 3, the sum 13 falls between 12 and 24 and -9 is returned. A sum of
        // 0, a negative sum, a sum from 36 to 47 or one above 48 reaches the final branch and
        // returns pmonth unchanged.
        if(CURRENT_MONTH+pmonth<12 && CURRENT_MONTH+pmonth>0){
            tempmonthhelp=pmonth;
        }else if(CURRENT_MONTH+pmonth>12 && CURRENT_MONTH+pmonth<24){
            tempmonthhelp=pmonth-12;
        }else if(CURRENT_MONTH+pmonth>24 && CURRENT_MONTH+pmonth<36){
            tempmonthhelp=pmonth-24;
        }else if(CURRENT_MONTH+pmonth==12){
            tempmonthhelp=pmonth-12;
        }else if(CURRENT_MONTH+pmonth==24){
            tempmonthhelp=pmonth-24;
        }else if(CURRENT_MONTH+pmonth==48){
            tempmonthhelp=pmonth-48;
        }
        else{
            tempmonthhelp=pmonth;
        }


        return tempmonthhelp;

    }

    //获取标准格式（yyyy-MM-dd F）的下一星期
    public static String getNextWeekOfDate(String strdate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // yearOf gives the MM-dd string its year on the day strip, so it parses as yyyy-MM-dd.
            // If the parse fails, the calendar stays on today.
            date = sdf.parse(yearOf(strdate)+"-"+strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String weekOfDays[] = {"周日","周一","周二","周三","周四","周五","周六"};
        if(date!=null)
            calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the table starts with Sunday at
        // index 0, so the raw value names the following day. A Monday (2) gives 周二, and a Saturday
        // (7) is reset to 0 and gives 周日.
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        //周六的下一天为周日
        if (w > 6)
            w = 0;
        if (w < 0)
            w = 0;
        return weekOfDays[w];    }

    //获取标准格式（xxxx-xx-xx）的星期(周几),返回 “周几”
    public static String getWeekTodayDate(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int dayForWeek = 0;
        String[] weekOfDays={"","周一","周二","周三","周四","周五","周六","周日"};

        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Maps DAY_OF_WEEK to a Monday-first index: Sunday (1) becomes 7 and every other day drops
        // by one, so index 0 of the table is never used. If pTime cannot be parsed, c keeps the
        // current moment and today's weekday is returned.
        if(c.get(Calendar.DAY_OF_WEEK) == 1){
            dayForWeek = 7;
        }else{
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return weekOfDays[dayForWeek];
    }

    //获取标准格式（yyyy-MM-dd F）的星期(week)
    public static String getWeekOfDate(String strdate) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(yearOf(strdate)+"-"+strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String weekOfDays[] = {"周日","周一","周二","周三","周四","周五","周六"};
        if(date!=null)
            calendar.setTime(date);
        // Subtracting one turns DAY_OF_WEEK 1..7 into 0..6 to match the Sunday-first table. A
        // failed parse leaves the calendar on today.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekOfDays[w];
    }
    //获取该日期的下一天的dayofweek
    //parameter 为 星期 或 周 的dayofweek
    public static String getNextDayofWeek(String dayofweek){
        String [] weekOfDays ;
        // 9 stays in place when no name matches, so an unknown name makes the lookup below ask for
        // index 10 and throw ArrayIndexOutOfBoundsException.
        int w=9;
        //星期 和 周 的dayofweek数组
        if(!dayofweek.substring(0,1).equals("周")){
            weekOfDays=new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        }else{

            weekOfDays =  new String[]{"周日","周一","周二","周三","周四","周五","周六"};
        }
        //计算星期或周的index
        for(int i=0;i<weekOfDays.length;i++){
            if (dayofweek.equals(weekOfDays[i])){
                w=i;
                break;
            }
        }
        //判断下一天，若当前为周六则下一天为周日
        if(w==6){
            return weekOfDays[0];
        }else{
            return weekOfDays[w+1];
        }

    }

    //获取该日期的上一天的dayofweek
    //parameter 为 星期 或 周 的dayofweek
    public static String getLastDayofWeek(String dayofweek){
        String [] weekOfDays ;
        // 9 stays in place when no name matches, so an unknown name makes the lookup below ask for
        // index 8 and throw ArrayIndexOutOfBoundsException.
        int w=9;
        //星期 和 周 的dayofweek数组
        if(!dayofweek.substring(0,1).equals("周")){
            weekOfDays=new String[]{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
        }else{

            weekOfDays =  new String[]{"周日","周一","周二","周三","周四","周五","周六"};
        }
        //计算星期或周的index
        for(int i=0;i<weekOfDays.length;i++){
            if (dayofweek.equals(weekOfDays[i])){
                w=i;
                break;
            }
        }
        //判断上一天，若当前为周日则上一天为周六
        if(w==0){
            return weekOfDays[6];
        }else{
            return weekOfDays[w-1];
        }

    }
    /*
        返回this year
     */
    public static String getYear(){
        // Returns the current four-digit year from the device clock.
        Calendar ca = Calendar.getInstance();

        ca.setTime(new Date());
        ca.add(Calendar.DATE, 0);
        Date today = ca.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        String year=sdf.format(today);  //将date类型的变量转化成string类型

        return year;
    }
    public static String getThisLastDay(String date){
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            // Parsing MM-dd alone puts the date in 1970, so the step follows that year's calendar
            // and 03-01 always goes back to 02-28. An unparseable string leaves c on today and
            // gives yesterday's MM-dd.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, -1);
        Date today = c.getTime();
        String day=format.format(today);

       return day;
    }
    public static String getThisNextDay(String date){
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            // As in getThisLastDay, the year is 1970, so 02-28 steps forward to 03-01. A failed
            // parse gives tomorrow's MM-dd.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 1);
        Date today = c.getTime();
        String day=format.format(today);

        return day;
    }

    public static String getHourAndMin(String date){
        // Keeps the first two colon-separated parts, so 08:30:00 gives 08:30. Input with fewer
        // than two parts throws ArrayIndexOutOfBoundsException.
        String [] strings=date.split(":");
        return strings[0]+":"+strings[1];
    }
}
