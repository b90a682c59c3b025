/*
 * Creates a new dated event record or edits an existing one, chosen by the "type" extra that
 * initView reads: 0 means new, and 1 means edit the record with the "Id" extra. onCreate defaults
 * the type id to the "生活" event type, looks up the views in bindView, clears the type held in
 * Tools, builds the date picker and then fills the form. That order matters, because initView and
 * refreshView write to views that bindView looks up. The picker callback replaces m_calendar, and
 * onResume copies any type held in Tools into strEventId and the type label. setSaveData copies
 * the form into a RecordData, saves it and closes the screen.
 */
package com.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.R;
import com.base.app.bean.EventTypeData;
import com.base.app.bean.RecordData;
import com.base.app.control.CustomDatePicker;
import com.base.tools.SQLiteManager;
import com.base.tools.Tools;
import com.base.tools.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddEventActivity extends AppCompatActivity {
    Button m_btnSave;
    Button m_btnDelete;
    LinearLayout m_btnSelTime;
    Switch m_selEndTime;
    /**
     * Date chosen for the record. In edit mode it stays null until the picker returns, which tells
     * setSaveData to keep the stored date.
     */
    Calendar m_calendar;
    EditText m_editNameText;
    TextView m_textDate;
    TextView m_textType;
    TextView m_textEndDate;
    Switch m_selTop;
    boolean m_bTop;
    LinearLayout m_selEventType;
    private CustomDatePicker customDatePickerStart;
    /**
     * Record being edited; it is loaded only when the type extra is 1.
     */
    RecordData m_fixRecordData;

    /**
     * Type id written into the record. It starts as the "生活" type's id and is replaced by the
     * edited record's id, or by a type picked up in onResume.
     */
    String strEventId;
    int nType=0;//0是新添加 1是编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);

        // Precondition: a type titled "生活" exists, since the result is used without a null check.
        EventTypeData eventTypeData = SQLiteManager.getEventTypeDataByTitle("生活");
        strEventId=eventTypeData.getStrId();

        bindView();
        // Clears the shared selection so that onResume only applies a type stored after this
        // screen opened.
        Tools.setEventTypeData(null);
        DatePickerStart();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        nType = intent.getIntExtra("type", 0);
        String strEventTitle = "新增事件";
        if (nType == 0) {
            // Builds a calendar for now. The date label gets "yyyy-MM-dd", a space and the weekday
            // from Tools.getWeek, and the end-date label starts with the same text.
            m_calendar = Calendar.getInstance();
            m_calendar.setTime(new Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            m_calendar = Calendar.getInstance();
            Date nowDate=new Date();
            m_calendar.setTime(nowDate);
            String timeStr = sdf.format(nowDate);
            timeStr+=" "+Tools.getWeek(m_calendar.get(Calendar.DAY_OF_WEEK));
            m_textDate.setText(timeStr);
            // A new record has nothing to delete.
            m_btnDelete.setVisibility(View.GONE);
            m_textEndDate.setText(timeStr);
        } else if (nType == 1) {
            strEventTitle = "编辑事件";
            // The id defaults to 0 when the extra is missing.
            long lId = intent.getLongExtra("Id", 0);
            m_fixRecordData= RecordData.findById(RecordData.class,lId);
            // The edited record's own type id overrides the default chosen in onCreate.
            strEventId=m_fixRecordData.getTypeId();
            refreshView();
        }
        UITools.setTitle(strEventTitle, getSupportActionBar());
    }

    private void refreshView() {
        if (m_fixRecordData != null) {
            m_editNameText.setText(m_fixRecordData.getTitle());
            m_selTop.setChecked(m_fixRecordData.isTop());
            m_textType.setText(m_fixRecordData.getType());
            String endTime = m_fixRecordData.getEndTime();
            // An empty stored end time means no end date. Otherwise the switch is turned on, which
            // runs the listener from bindView and shows the end-date label.
            if (TextUtils.isEmpty(endTime)) {
                m_selEndTime.setChecked(false);
            } else {
                m_selEndTime.setChecked(true);
                m_textEndDate.setText(endTime);
            }
            // Builds year-month-day without zero padding, so month 3, day 5 ends in "-3-5". The
            // weekday is then appended directly.
            String strTime = String.format("%d-%d-%d", m_fixRecordData.getYear(), m_fixRecordData.getMonth(), m_fixRecordData.getDay());
            Calendar calendar = Calendar.getInstance();
            // 存储的月份从1开始，Calendar的月份从0开始
            calendar.set(m_fixRecordData.getYear(), m_fixRecordData.getMonth() - 1, m_fixRecordData.getDay());
            strTime+= Tools.getWeek(calendar.get(Calendar.DAY_OF_WEEK));
            m_textDate.setText(strTime);
        }
    }

    private void bindView() {
        m_editNameText = findViewById(R.id.add_event_name);
        m_btnSelTime = findViewById(R.id.add_event_sel_time);
        m_textDate = findViewById(R.id.add_event_time);
        m_textType = findViewById(R.id.add_event_type_text);
        m_textEndDate = findViewById(R.id.add_event_end_time_text);
        m_selEndTime = findViewById(R.id.add_event_sel_end);
        // Only toggles the end-date label's visibility. setSaveData reads the switch again to
        // decide whether the label's text is saved.
        m_selEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    m_textEndDate.setVisibility(View.VISIBLE);
                } else {
                    m_textEndDate.setVisibility(View.GONE);
                }
            }
        });
        m_btnSave = findViewById(R.id.add_event_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSaveData();
            }
        });
        m_btnSelTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current time, not on the date already shown.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                customDatePickerStart.show(now);
            }
        });
        m_selEventType = findViewById(R.id.add_event_sel_type);
        m_selEventType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 0 and the current type id to TypeActivity. The chosen type comes back
                // through Tools and onResume, not as an activity result.
                Intent intent = new Intent(getApplicationContext(), TypeActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("eventId", strEventId);
                startActivity(intent);
            }
        });
        m_selTop = findViewById(R.id.add_event_sel_top);
        m_btnDelete= findViewById(R.id.add_event_delete);
        m_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only in edit mode, where m_fixRecordData was loaded.
                m_fixRecordData.delete();
                finish();
            }
        });
    }

    //保存数据
    private void setSaveData() {
        String strName = m_editNameText.getText().toString();
        // An empty name stops the save and keeps the screen open.
        if (TextUtils.isEmpty(strName)) {
            Toast.makeText(this, "请输入时间名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (nType == 0) {
            String type = m_textType.getText().toString();
            RecordData recordData = new RecordData();
            recordData.setDay(m_calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months run 0 to 11, so January (0) is stored as 1, which matches the -1 in
            // refreshView.
            recordData.setMonth(m_calendar.get(Calendar.MONTH)+1);
            recordData.setYear(m_calendar.get(Calendar.YEAR));
            recordData.setTitle(strName);
            recordData.setType(type);
            recordData.setTop(m_selTop.isChecked());
            recordData.setTypeId(strEventId);
            String strEndDate = m_textEndDate.getText().toString();
            // The end date is kept only when the switch is on and the label has text. Otherwise an
            // empty string is stored, which refreshView reads as no end date.
            if (m_selEndTime.isChecked() && !TextUtils.isEmpty(strEndDate))
                recordData.setEndTime(strEndDate);
            else
                recordData.setEndTime("");
            recordData.save();
            Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
        } else {
            String type = m_textType.getText().toString();
            // Null means no date was picked in this session, so the stored year, month and day
            // stay as they were.
            if (m_calendar != null) {
                m_fixRecordData.setDay(m_calendar.get(Calendar.DAY_OF_MONTH));
                m_fixRecordData.setMonth(m_calendar.get(Calendar.MONTH)+1);
                m_fixRecordData.setYear(m_calendar.get(Calendar.YEAR));
            }
            m_fixRecordData.setTitle(strName);
            m_fixRecordData.setType(type);
            m_fixRecordData.setTop(m_selTop.isChecked());
            m_fixRecordData.setTypeId(strEventId);
            String strEndDate = m_textEndDate.getText().toString();
            if (m_selEndTime.isChecked() && !TextUtils.isEmpty(strEndDate))
                m_fixRecordData.setEndTime(strEndDate);
            else
                m_fixRecordData.setEndTime("");
            m_fixRecordData.save();
            Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_LONG).show();
        }
        // Both branches close the screen after saving.
        finish();
    }

    private void DatePickerStart() {
        customDatePickerStart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns "yyyy-MM-dd HH:mm"; its first 10 characters are the date
                // part.
                String strDate = time.substring(0, 10);
                Log.d("Fragment_fortune", strDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // m_calendar is replaced before parsing. If parsing fails, it holds the current
                // time while the label keeps its old text.
                m_calendar=Calendar.getInstance();
                try {
                    m_calendar.setTime(sdf.parse(strDate));
                    strDate+=" "+Tools.getWeek(m_calendar.get(Calendar.DAY_OF_WEEK));
                    m_textDate.setText(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, "1990-01-01 00:00", "2300-12-12 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePickerStart.showSpecificTime(false); // 不显示时和分
        customDatePickerStart.setIsLoop(true); // 允许循环滚动
        customDatePickerStart.setCustomShow(true,true,true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when nothing has been stored in Tools since onCreate cleared it; the type label
        // then stays unchanged.
        EventTypeData eventTypeData=Tools.getEventTypeData();
        if(eventTypeData!=null){
            strEventId=eventTypeData.getStrId();
            m_textType.setText(eventTypeData.getStrType());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen without saving.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
