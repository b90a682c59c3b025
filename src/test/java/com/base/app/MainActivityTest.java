/*
 * Tests the main screen: the data stored at first start, page switching from the bottom navigation
 * and from the drawer, and the toolbar title and add item that go with each page. They also check
 * the drawer's per-type record counts and its entry to type management. Both navigation paths are
 * followed by idling the main looper, so the fragment switch has finished before the title is
 * read.
 */
package com.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.MainActivity;
import com.base.app.activity.TypeActivity;
import com.base.app.bean.EventTypeData;
import com.base.app.bean.RecordData;
import com.base.tools.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** Main screen: start, switch pages, drawer counts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartStoresTypesAndRecordsOnce() {
        // The ids go into a set, so a size of 3 also means they are distinct.
        Set<String> ids = new HashSet<>();
        for (EventTypeData data : EventTypeData.listAll(EventTypeData.class)) {
            ids.add(data.getStrId());
        }
        assertEquals(3, ids.size());
        assertEquals("工作", SQLiteManager.getEventTypeDataByTitle("工作").getStrType());
        assertEquals(3, RecordData.count(RecordData.class));
        // Exactly one of the three seeded records is flagged as top.
        assertEquals(1, SQLiteManager.getRecordDataByTop(true).size());

        // Running the application's onCreate a second time must not store the seed data again.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(3, EventTypeData.count(EventTypeData.class));
        assertEquals(3, RecordData.count(RecordData.class));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The app starts on the 记忆日 page.
        assertEquals("记忆日", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void bottomNavigationAndDrawerRowsSwitchPages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The add item is visible on 记忆日 and hidden on the calculator page.
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings).isVisible());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.naviagtion_count);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日期计算器", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.calculator_result).isShown());
        assertFalse(toolbar.getMenu().findItem(R.id.action_settings).isVisible());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so its rows can be clicked at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The drawer rows switch pages just as the bottom navigation does.
        activity.findViewById(R.id.main_navigation_history_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("历史上的今天", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.main_navigation_day_matter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("记忆日", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.day_matter_list).isShown());
        // Coming back to 记忆日 brings the add item back.
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings).isVisible());
    }

    @Test
    public void drawerCountsRecordsByTypeAndOpensTypeManagement() {
        // This record has only a title and a type id, enough to be counted under 工作.
        RecordData recordData = new RecordData();
        recordData.setTitle("上班");
        recordData.setTypeId(SQLiteManager.getEventTypeDataByTitle("工作").getStrId());
        recordData.save();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        LinearLayout rows = activity.findViewById(R.id.main_scrollView);
        // The first row is 全部 with the total of all four records, followed by one row per type in
        // stored order with its own count.
        String[][] expected = {{"全部", "4"}, {"生活", "0"}, {"工作", "1"}, {"纪念日", "0"}};
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; ++i) {
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.event_name)).getText());
            assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.event_num)).getText());
        }

        View manager = activity.findViewById(R.id.list_item_manager_event);
        manager.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TypeActivity.class.getName(), intent.getComponent().getClassName());
        // The drawer opens type management with the same "type" 1 that TypeActivity reads as
        // management mode.
        assertEquals(1, intent.getIntExtra("type", 0));

        // A type saved directly in the database, not among the three built-in ones.
        EventTypeData custom = new EventTypeData();
        custom.setStrId("custom");
        custom.setStrType("学习");
        custom.save();
        drawer.closeDrawer(GravityCompat.START, false);
        // Closing and opening the drawer again makes it rebuild its rows from the database.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(5, rows.getChildCount());
        // Once a custom type exists, the drawer has a fifth row and the management entry is
        // hidden.
        assertEquals(View.GONE, manager.getVisibility());
    }
}
