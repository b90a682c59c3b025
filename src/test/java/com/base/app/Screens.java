package com.base.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.app.bean.RecordData;
import com.base.tools.SQLiteManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Follows the app from screen to screen as a user would. */
final class Screens {

    /** Opens the activity that the last action started, checking that it is of the given class. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Sets year, month and day on the open CustomDatePicker dialog and confirms. */
    static void pickDate(int year, int month, int day) {
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(0);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; ++i) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        root.getChildAt(1).performClick();
    }

    /** The row of the list that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); ++i) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Stores a record as the app does, with the type of the given title. */
    static RecordData record(String title, int year, int month, int day, String typeTitle) {
        RecordData recordData = new RecordData();
        recordData.setTitle(title);
        recordData.setYear(year);
        recordData.setMonth(month);
        recordData.setDay(day);
        recordData.setTypeId(SQLiteManager.getEventTypeDataByTitle(typeTitle).getStrId());
        recordData.save();
        return recordData;
    }

    /** Days from today, as the app counts them, to the date. */
    static long daysTo(int year, int month, int day) {
        return ChronoUnit.DAYS.between(LocalDate.now(ZoneId.of("GMT+8")), LocalDate.of(year, month, day));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
