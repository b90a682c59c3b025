/*
 * Robolectric tests for the event flows: adding, showing details, editing, deleting, picking a
 * type and managing types. Each test starts from the first-start data of three types and three
 * records, so counts are checked against 3 or 3 plus what the test adds. The forms are driven
 * through their own views, and the activities they start are picked up with Screens helpers. After
 * a child screen closes, an activity is paused and resumed so that its onResume shows what
 * changed.
 */
package com.base.app;

import static com.base.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.base.app.activity.AddEventActivity;
import com.base.app.activity.DetailslActivity;
import com.base.app.activity.MainActivity;
import com.base.app.activity.TypeActivity;
import com.base.app.bean.EventTypeData;
import com.base.app.bean.RecordData;
import com.base.tools.SQLiteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Events: add, details, edit, delete, pick a type, manage types. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Finds the row with the given title in the type list and returns its select checkbox.
     */
    private static CompoundButton typeCheckBox(TypeActivity activity, String title) {
        return (CompoundButton) Screens.row((ViewGroup) activity.findViewById(R.id.type_scroll_view), title)
                .findViewById(R.id.event_type_sel);
    }

    /**
     * Opens the details screen the way a list row does, with the record id as the long "Id" extra;
     * setup runs creation through resume.
     */
    private static ActivityController<DetailslActivity> details(RecordData recordData) {
        return Robolectric.buildActivity(DetailslActivity.class,
                new Intent().putExtra("Id", (long) recordData.getId())).setup();
    }

    @Test
    public void addEventStoresPickedDateTypeAndTop() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // On the main toolbar, the action_settings item is the entry to the add form.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ActivityController<AddEventActivity> controller = Screens.next(AddEventActivity.class);
        AddEventActivity add = controller.get();
        // Saving without a name shows a toast and keeps the form open without storing anything, so
        // the count stays at the three first-start records.
        add.findViewById(R.id.add_event_save).performClick();
        assertEquals("请输入时间名称", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(3, RecordData.count(RecordData.class));

        ((EditText) add.findViewById(R.id.add_event_name)).setText("毕业");
        add.findViewById(R.id.add_event_sel_time).performClick();
        Screens.pickDate(2030, 5, 20);
        // The add form shows the picked date zero-padded, followed by a space and the weekday
        // label.
        assertEquals("2030-05-20 周一", text(add, R.id.add_event_time));
        add.findViewById(R.id.add_event_sel_type).performClick();
        // Checking a type in the picker is the whole choice; the form only shows it after the
        // pause and resume below.
        typeCheckBox(Screens.next(TypeActivity.class).get(), "纪念日").setChecked(true);
        controller.pause().resume();
        ((CompoundButton) add.findViewById(R.id.add_event_sel_top)).setChecked(true);
        add.findViewById(R.id.add_event_save).performClick();

        assertTrue(add.isFinishing());
        // The new record is listed after the three first-start records, hence index 3.
        RecordData saved = RecordData.listAll(RecordData.class).get(3);
        assertEquals("毕业", saved.getTitle());
        assertEquals(2030, saved.getYear());
        assertEquals(5, saved.getMonth());
        assertEquals(20, saved.getDay());
        // The record keeps the type's id rather than its title.
        assertEquals(SQLiteManager.getEventTypeDataByTitle("纪念日").getStrId(), saved.getTypeId());
        assertTrue(saved.isTop());
    }

    @Test
    public void detailsShowDaysLeftOrPassedWithWeekday() {
        RecordData future = Screens.record("未来", 2099, 12, 31, "生活");
        DetailslActivity activity = details(future).get();
        assertEquals("未来还有", text(activity, R.id.details_name));
        assertEquals("" + Screens.daysTo(2099, 12, 31), text(activity, R.id.details_day));
        // The details screen pads the future date, but the past date below reads "2020-1-1" with
        // no padding and no space before the weekday label.
        assertEquals("2099-12-31周四", text(activity, R.id.details_time));

        activity = details(Screens.record("过去", 2020, 1, 1, "生活")).get();
        assertEquals("过去已经", text(activity, R.id.details_name));
        // For a past date daysTo is negative, so the screen's count is its negation.
        assertEquals("" + -Screens.daysTo(2020, 1, 1), text(activity, R.id.details_day));
        assertEquals("2020-1-1周三", text(activity, R.id.details_time));
    }

    @Test
    public void editFillsFormAndUpdatesSameRecord() {
        RecordData recordData = Screens.record("旅行", 2020, 1, 1, "工作");
        // The top flag and type are saved before details opens, so the edit form has to carry them
        // over.
        recordData.setTop(true);
        recordData.setType("工作");
        recordData.save();
        ActivityController<DetailslActivity> details = details(recordData);
        // On the details screen the event_type_set menu item opens the edit form.
        shadowOf(details.get()).clickMenuItem(R.id.event_type_set);
        AddEventActivity edit = Screens.next(AddEventActivity.class).get();
        assertEquals("旅行", text(edit, R.id.add_event_name));
        assertEquals("2020-1-1周三", text(edit, R.id.add_event_time));
        assertTrue(((CompoundButton) edit.findViewById(R.id.add_event_sel_top)).isChecked());
        assertEquals("工作", text(edit, R.id.add_event_type_text));

        ((EditText) edit.findViewById(R.id.add_event_name)).setText("远行");
        edit.findViewById(R.id.add_event_save).performClick();
        RecordData saved = RecordData.findById(RecordData.class, recordData.getId());
        assertEquals("远行", saved.getTitle());
        assertEquals(2020, saved.getYear());
        assertEquals(recordData.getTypeId(), saved.getTypeId());
        assertEquals("工作", saved.getType());
        // Four records in all means the edit updated the same row instead of adding one.
        assertEquals(4, RecordData.count(RecordData.class));
        // Details reads the record again on resume and shows the new title.
        details.pause().resume();
        assertEquals("远行已经", text(details.get(), R.id.details_name));
    }

    @Test
    public void deleteRemovesRecordAndClosesDetails() {
        RecordData recordData = Screens.record("搬家", 2020, 1, 1, "生活");
        ActivityController<DetailslActivity> details = details(recordData);
        shadowOf(details.get()).clickMenuItem(R.id.event_type_set);
        AddEventActivity edit = Screens.next(AddEventActivity.class).get();
        edit.findViewById(R.id.add_event_delete).performClick();
        assertTrue(edit.isFinishing());
        assertNull(RecordData.findById(RecordData.class, recordData.getId()));
        // Once its record is gone, details finishes itself on resume.
        details.pause().resume();
        assertTrue(details.get().isFinishing());
    }

    @Test
    public void pickingTypeClosesPickerAndShowsItOnForm() {
        ActivityController<AddEventActivity> controller = Robolectric.buildActivity(AddEventActivity.class).setup();
        controller.get().findViewById(R.id.add_event_sel_type).performClick();
        TypeActivity type = Screens.next(TypeActivity.class).get();
        // A new form starts with 生活 selected.
        CompoundButton current = typeCheckBox(type, "生活");
        assertTrue(current.isChecked());
        current.setChecked(false);
        // Unchecking the selected type checks it again and leaves the picker open; only choosing
        // another type closes it.
        assertTrue(current.isChecked());
        assertFalse(type.isFinishing());

        typeCheckBox(type, "工作").setChecked(true);
        assertTrue(type.isFinishing());
        controller.pause().resume();
        assertEquals("工作", text(controller.get(), R.id.add_event_type_text));
    }

    @Test
    public void manageTypesAddsRenamesAndDeletesOnlyCustomTypes() {
        // The "type" extra 1 opens the screen in management mode, the same value the main screen
        // sends.
        TypeActivity activity = Robolectric.buildActivity(TypeActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ViewGroup list = activity.findViewById(R.id.type_scroll_view);
        for (String title : new String[]{"生活", "工作", "纪念日"}) {
            View row = Screens.row(list, title);
            // The three built-in types can neither be renamed nor deleted.
            assertFalse(row.findViewById(R.id.event_type_name_edit).isEnabled());
            assertEquals(View.GONE, row.findViewById(R.id.event_type_delete).getVisibility());
        }

        // A new type appears as a row titled 新分类.
        activity.findViewById(R.id.type_add_event_btn).performClick();
        View row = Screens.row(list, "新分类");
        EditText name = row.findViewById(R.id.event_type_name_edit);
        name.requestFocus();
        name.setText("学习");
        // The rename is stored when the field loses focus.
        name.clearFocus();
        assertEquals("学习", SQLiteManager.getEventTypeDataByTitle("学习").getStrType());
        name.requestFocus();
        name.setText("");
        // An empty name is not stored, and the type keeps 学习.
        name.clearFocus();
        assertEquals("学习", SQLiteManager.getEventTypeDataByTitle("学习").getStrType());

        row.findViewById(R.id.event_type_delete).performClick();
        assertNull(SQLiteManager.getEventTypeDataByTitle("学习"));
        // Deleting the custom type leaves the three built-in ones.
        assertEquals(3, EventTypeData.count(EventTypeData.class));
    }
}
