/*
 * Static utilities: a blocking HTTP GET, a weekday label lookup, a day count from today, and a
 * process-wide slot holding the event type that TypeActivity hands back when it finishes.
 */
package com.base.tools;

import android.util.Log;

import com.base.app.bean.EventTypeData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Tools {
    /**
     * Blocking GET with 3-second connect and read timeouts. Android rejects network calls on the
     * main thread, so call this from a background thread. Lines are joined with no separator. On
     * IOException, including a malformed URL, the message is logged and whatever was read so far
     * is returned.
     */
    public static String httpGet(String address){
        URL url=null;
        HttpURLConnection con=null;
        String result = "";
        try {
            Log.e("Http" , "strURL=" + address);
            //创建url，传入给构造函数
            url = new URL(address);
            //使用url开启一个链接
            con=(HttpURLConnection) url.openConnection();
            //设置获取数据的方式
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.setRequestMethod("GET");
            con.connect();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(con.getInputStream(),"utf-8"));
            //读取数据
            String line =null;
            while((line=bufferedReader.readLine())!=null){
                result+=line;
            }
            Log.e("onlineConnfig", result);
            //别忘了关流
            bufferedReader.close();
            con.disconnect();

        } catch (IOException e) {
            Log.e(" DataManager" , e.getMessage() );
        } finally{

            // Runs on both success and failure, so the connection is released even when reading
            // throws.
            if(con!=null){
                con.disconnect();
            }
        }
        //在这个方法里面最后返回结果，其实也就是这个方法的返回值
        return result;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, from 1 for Calendar.SUNDAY through 7 for
     * Calendar.SATURDAY, to labels. Any other value returns an empty string.
     */
    public static String getWeek(int date){
        String week = "";
        if(date == 1){
            week += "周七";
        }
        if(date == 2){
            week += "周一";
        }
        if(date == 3){
            week += "周二";
        }
        if(date == 4){
            week += "周三";
        }
        if(date == 5){
            week += "周四";
        }
        if(date == 6){
            week += "周五";
        }
        if(date == 7){
            week += "周六";
        }
        return week;
    }

    /**
     * Whole days from today, taken in GMT+8, to the given date. Both dates are read in GMT+8,
     * which has no summer time, so every day is 86,400,000 ms. endMonth is 1-based: tomorrow
     * gives 1 and yesterday gives -1. Out-of-range parts roll over because the parser is lenient.
     * A parse failure returns 0, the same as today.
     */
    public static int calculatorDay(int endYear , int endMonth , int endDay){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        sdf.setTimeZone(c.getTimeZone());
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH) + 1;
        int startDay = c.get(Calendar.DAY_OF_MONTH);
        try {
            // Parts are formatted without zero padding, for example year 5, month 3, day 7 gives
            // "5-3-7". The yyyy-MM-dd pattern still parses this.
            Date end = sdf.parse(String.format("%d-%d-%d",endYear , endMonth , endDay));
            Date start = sdf.parse(String.format("%d-%d-%d",startYear , startMonth , startDay));
            // Both dates are midnight in GMT+8, so the difference is a whole number of days. A
            // date three days ahead gives 259,200,000 / 86,400,000 = 3.
            int days=(int) ((end.getTime()-start.getTime())/(60*60*24*1000));
            System.out.println("两个时间之间的天数差为："+days);
            return days;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Process-wide pick slot. TypeActivity.finish writes it, and getEventTypeData returns that
     * value until it is overwritten.
     */
    private static EventTypeData m_eventTypeData;
    public static EventTypeData getEventTypeData(){
        return m_eventTypeData;
    }

    public static void setEventTypeData(EventTypeData eventTypeData) {
        m_eventTypeData = eventTypeData;
    }

}
