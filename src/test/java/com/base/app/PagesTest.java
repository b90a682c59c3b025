/*
 * Tests the 记忆日 list, the 日期计算器 page and the 个人中心 row. showPage selects a bottom navigation item
 * and idles the main looper, so each page switch has finished before any check. Expected day
 * counts come from Screens.daysTo, and their sign picks 还有 or 已经 just as the pages do. The
 * calculator test changes the default time zone for one check and restores it in a finally block.
 */
package com.base.app;

import static com.base.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.activity.DetailslActivity;
import com.base.app.activity.MainActivity;
import com.base.app.activity.TypeActivity;
import com.base.app.bean.RecordData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 记忆日, 日期计算器 and 个人中心 pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static void showPage(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayMatterListsTopFirstWithDaysAndRefreshesOnReturn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup list = activity.findViewById(R.id.day_matter_list);
        // The list starts with the three seeded records.
        assertEquals(3, list.getChildCount());
        // The first row is the seeded top record 元旦. Its label depends on whether 2027-01-01 is
        // still ahead on the day the test runs.
        long days = Screens.daysTo(2027, 1, 1);
        assertEquals("元旦" + (days > 0 ? "还有" : "已经"),
                ((TextView) list.getChildAt(0).findViewById(R.id.event_name)).getText().toString());
        assertEquals("" + Math.abs(days), ((TextView) list.getChildAt(0).findViewById(R.id.event_num)).getText().toString());

        // Moving to another page first means that returning to 记忆日 refreshes the list.
        showPage(activity, R.id.naviagtion_personal);
        RecordData recordData = Screens.record("置顶", 2020, 1, 1, "生活");
        recordData.setTop(true);
        recordData.save();
        showPage(activity, R.id.naviagtion_matter_day);
        assertEquals(4, list.getChildCount());
        // Top records come first, so the new top record sits right after 元旦 and ahead of the two
        // other records.
        assertEquals(list.getChildAt(1), Screens.row(list, "置顶已经"));

        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailslActivity.class.getName(), intent.getComponent().getClassName());
        // The row sends its record id as a long "Id" extra.
        assertEquals((long) recordData.getId(), intent.getLongExtra("Id", 0));
    }

    @Test
    public void calculatorShowsDaysToPickedDate() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        showPage(activity, R.id.naviagtion_count);
        // Before any pick the page shows today, a count of 0.
        assertEquals("已经 0 天", text(activity, R.id.calculator_result));

        activity.findViewById(R.id.calculator_sel_time).performClick();
        Screens.pickDate(2099, 12, 31);
        assertEquals("2099-12-31 周四", text(activity, R.id.calculator_time));
        assertEquals("还有 " + Screens.daysTo(2099, 12, 31) + " 天", text(activity, R.id.calculator_result));

        // The day is cut to the length of the month: 2021-02-31 is 2021-02-28.
        activity.findViewById(R.id.calculator_sel_time).performClick();
        Screens.pickDate(2021, 2, 31);
        assertEquals("2021-02-28 周七", text(activity, R.id.calculator_time));
        // The date is in the past, so daysTo is negative and the page shows its negation.
        assertEquals("已经 " + -Screens.daysTo(2021, 2, 28) + " 天", text(activity, R.id.calculator_result));

        // The page keeps the picked date while another page is shown.
        showPage(activity, R.id.naviagtion_matter_day);
        showPage(activity, R.id.naviagtion_count);
        assertEquals("2021-02-28 周七", text(activity, R.id.calculator_time));

        // Days stay whole where the device's zone changes its clock between today and the date:
        // from winter time forward to a summer date, or from summer time back to a winter date.
        TimeZone zone = TimeZone.getDefault();
        // This zone changes its clock between winter and summer time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // In summer time the pick is January 1 of this year, a past winter date; otherwise it
            // is July 1 of next year, a future summer date. Either way a clock change lies between
            // today and the picked date.
            boolean summer = TimeZone.getDefault().inDaylightTime(new Date());
            int year = Calendar.getInstance().get(Calendar.YEAR) + (summer ? 0 : 1);
            int month = summer ? 1 : 7;
            activity.findViewById(R.id.calculator_sel_time).performClick();
            Screens.pickDate(year, month, 1);
            long days = Screens.daysTo(year, month, 1);
            // The page has to show the same whole number of days as daysTo.
            assertEquals((summer ? "已经 " : "还有 ") + Math.abs(days) + " 天", text(activity, R.id.calculator_result));
        } finally {
            // Restores the default zone so later tests run in the original zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mineRowOpensTypeManagement() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        showPage(activity, R.id.naviagtion_personal);
        // The 个人中心 page opens type management in mode 1, the same way the drawer does.
        activity.findViewById(R.id.mine_type_manager).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
    }
}
