/*
 * Shows one saved record: its title, its stored date with the weekday, and a day count from
 * Tools.calculatorDay. onResume reloads the record by the "Id" extra every time. Changes made in
 * AddEventActivity therefore show on return, and a record that no longer exists closes the screen.
 * The menu's edit item opens AddEventActivity in edit mode for this record.
 */
package com.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.bean.RecordData;
import com.base.tools.Tools;
import com.base.tools.UITools;

import java.util.Calendar;

public class DetailslActivity extends AppCompatActivity {
    TextView m_textTitle;
    TextView m_textDay;
    TextView m_textTime;
    RecordData m_recordData;
    long m_lId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsl);
        UITools.setTitle("记忆日", getSupportActionBar());
        bindView();
    }

    private void bindView() {
        m_textTime = findViewById(R.id.details_time);
        m_textTitle = findViewById(R.id.details_name);
        m_textDay = findViewById(R.id.details_day);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.event_type_set) {
            Intent intent = new Intent(this, AddEventActivity.class);
            // Type 1 and the record id make AddEventActivity load this record for editing.
            intent.putExtra("type", 1);
            intent.putExtra("Id", m_recordData.getId());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        m_lId = intent.getLongExtra("Id", 0);
        // Null when no row has this id, including when a missing extra defaults to 0; the screen
        // then finishes.
        m_recordData = RecordData.findById(RecordData.class, m_lId);
        if (m_recordData != null) {
            refreshView();
        } else {
            finish();
        }
    }

    private void refreshView() {
        if (m_recordData == null) return;
        // Unpadded year-month-day; the weekday is appended right after it.
        String strTime = String.format("%d-%d-%d", m_recordData.getYear(), m_recordData.getMonth(), m_recordData.getDay());
        Calendar calendar = Calendar.getInstance();
        // 存储的月份从1开始，Calendar的月份从0开始
        calendar.set(m_recordData.getYear(), m_recordData.getMonth() - 1, m_recordData.getDay());
        strTime+= Tools.getWeek(calendar.get(Calendar.DAY_OF_WEEK));
        // The sign picks the wording and only the magnitude is shown. A result of -5 shows "5"
        // with "已经" appended, 5 shows "5" with "还有", and 0 also takes "已经".
        int day = Tools.calculatorDay(m_recordData.getYear(), m_recordData.getMonth(), m_recordData.getDay());

        String strTitle = m_recordData.getTitle();
        if (day > 0) {
            strTitle += "还有";
        } else {
            strTitle += "已经";
        }
        m_textDay.setText("" + Math.abs(day));
        m_textTitle.setText(strTitle);
        m_textTime.setText(strTime);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_type, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows the edit item and hides the save item that the same event_type menu holds.
        for (int i = 0; i < menu.size(); ++i) {
            if (menu.getItem(i).getItemId() == R.id.event_type_set) {
                menu.getItem(i).setVisible(true);
                menu.getItem(i).setEnabled(true);
            } else if (menu.getItem(i).getItemId() == R.id.event_type_svae) {
                menu.getItem(i).setVisible(false);
                menu.getItem(i).setEnabled(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);

    }
}
