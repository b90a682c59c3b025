package com.base.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker in a dialog: one wheel each for year, month, day, hour and minute, kept between the
 * start and end dates. Confirming hands the choice to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final SimpleDateFormat m_format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final NumberPicker[] m_pickers = new NumberPicker[FIELDS.length];
    private final Calendar m_start;
    private final Calendar m_end;
    private final Dialog m_dialog;
    private boolean m_bLoop;

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        m_start = parse(startDate);
        m_end = parse(endDate);
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; ++i) {
            m_pickers[i] = new NumberPicker(context);
            m_pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setTime(selected());
                }
            });
            wheels.addView(m_pickers[i]);
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialog.dismiss();
                handler.handle(m_format.format(selected().getTime()));
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);
        root.addView(confirm);
        m_dialog = new Dialog(context);
        m_dialog.setContentView(root);
    }

    /**
     * Opens the dialog at the given "yyyy-MM-dd HH:mm", kept between the start and end dates.
     */
    public void show(String time) {
        setTime(parse(time));
        m_dialog.show();
    }

    public void showSpecificTime(boolean show) {
        setShown(3, show, show);
    }

    /**
     * Lets the wheels wrap around; setTime applies it each time the wheels are set.
     */
    public void setIsLoop(boolean loop) {
        m_bLoop = loop;
    }

    public void setCustomShow(boolean year, boolean month, boolean day) {
        setShown(0, year, month, day);
    }

    private void setShown(int first, boolean... shown) {
        for (int i = 0; i < shown.length; ++i) {
            m_pickers[first + i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }
    }

    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(m_format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * The wheels' time, with the day cut to the length of the chosen month.
     */
    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(m_pickers[0].getValue(), m_pickers[1].getValue() - 1, 1,
                m_pickers[3].getValue(), m_pickers[4].getValue());
        calendar.set(Calendar.DAY_OF_MONTH,
                Math.min(m_pickers[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar;
    }

    /**
     * Shows the time, kept between start and end. A wheel is narrowed to the start or end value
     * while every wheel before it stands at the start or end.
     */
    private void setTime(Calendar time) {
        if (time.before(m_start)) {
            time = m_start;
        } else if (time.after(m_end)) {
            time = m_end;
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; ++i) {
            int field = FIELDS[i];
            // Months are shown from 1, Calendar counts them from 0.
            int offset = field == Calendar.MONTH ? 1 : 0;
            int value = time.get(field);
            m_pickers[i].setMinValue((atStart ? m_start.get(field) : time.getActualMinimum(field)) + offset);
            m_pickers[i].setMaxValue((atEnd ? m_end.get(field) : time.getActualMaximum(field)) + offset);
            m_pickers[i].setValue(value + offset);
            m_pickers[i].setWrapSelectorWheel(m_bLoop);
            atStart &= value == m_start.get(field);
            atEnd &= value == m_end.get(field);
        }
    }
}
