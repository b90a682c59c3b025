/*
 * Shows a picked date with its weekday label and how many days lie between today and that date,
 * starting with today. A tap on the select row opens a CustomDatePicker at the current time. Its
 * result string is cut to its first ten characters, "yyyy-MM-dd", and parsed into a Calendar.
 * showDay formats that Calendar and asks Tools.calculatorDay for the signed day count. A positive
 * count is shown as "还有" and anything else as "已经", always with the absolute value.
 */
package com.base.app.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.control.CustomDatePicker;
import com.base.tools.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Page 2, 日期计算器: the days from today to a picked date.
 */
public class CalculatorDayFragment extends Fragment {
    /**
     * Shows the date, zero-padded, followed by the weekday label from Tools.getWeek.
     */
    TextView m_textTime;
    /**
     * Shows the day count with its 还有 or 已经 prefix.
     */
    TextView m_textResult;
    /**
     * Built once per view creation; its callback is the only path, besides the first display, that
     * reaches showDay.
     */
    private CustomDatePicker customDatePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calculator_day, container, false);
        m_textTime = root.findViewById(R.id.calculator_time);
        m_textResult = root.findViewById(R.id.calculator_result);
        customDatePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                Calendar calendar = Calendar.getInstance();
                try {
                    // The picker string has the form "yyyy-MM-dd HH:mm", so the substring drops
                    // the time. The parse uses the default zone, and the Calendar ends up at
                    // midnight of that date.
                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10)));
                    showDay(calendar);
                } catch (ParseException e) {
                    // On a parse failure the stack trace is printed and both texts keep the last
                    // date shown.
                    e.printStackTrace();
                }
            }
        }, "1990-01-01 00:00", "2300-12-12 00:00");
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
        customDatePicker.setCustomShow(true, true, true);
        root.findViewById(R.id.calculator_sel_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the present moment, in the same pattern its result comes
                // back in.
                customDatePicker.show(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            }
        });
        // The page starts on today, whose count of 0 is not above 0 and so reads "已经 0 天".
        showDay(Calendar.getInstance());
        return root;
    }

    private void showDay(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so May is 4 and becomes 5 here, the 1 to 12 range that
        // calculatorDay and the text take.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        m_textTime.setText(String.format(Locale.CHINA, "%d-%02d-%02d ", year, month, dayOfMonth)
                + Tools.getWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        int day = Tools.calculatorDay(year, month, dayOfMonth);
        // For example, a count of -3 reads "已经 3 天" and 12 reads "还有 12 天".
        m_textResult.setText((day > 0 ? "还有 " : "已经 ") + Math.abs(day) + " 天");
    }
}
