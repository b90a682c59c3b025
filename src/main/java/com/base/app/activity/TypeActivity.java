/*
 * Shows every stored event category as a row and lets the user either pick one (select mode,
 * m_nType 0) or rename, delete and add categories (edit mode, m_nType 1). onCreate reads the mode
 * and an optional preselected id from the Intent, bindView wires the add button, and refreshView
 * rebuilds all rows from the database whenever the mode changes or the screen resumes. The chosen
 * category lives in m_eventTypeData and is handed to Tools.setEventTypeData when the activity
 * finishes. handleMenu swaps the two toolbar actions to match the current mode.
 */
package com.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.app.R;
import com.base.app.bean.EventTypeData;
import com.base.tools.SQLiteManager;
import com.base.tools.Tools;
import com.base.tools.UITools;

import java.util.Date;
import java.util.List;

public class TypeActivity extends AppCompatActivity {
    LinearLayout m_layoutScrollView;
    Button m_btnAddEvent;
    private Menu mMenu;
    /**
     * 0 means select mode and 1 means edit mode; no other value is set here.
     */
    int m_nType = 0;
    /**
     * The name field that last gained focus, kept so its pending rename can be committed by
     * clearing focus.
     */
    EditText m_currentEdit;
    /**
     * The currently selected category; null when none was passed in and none has been picked.
     */
    EventTypeData     m_eventTypeData               = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        Intent intent = getIntent();
        m_nType = intent.getIntExtra("type",0);
        String strId = intent.getStringExtra("eventId");
        // Without an "eventId" extra nothing starts selected.
        if(!TextUtils.isEmpty(strId)){
            m_eventTypeData = SQLiteManager.getEventTypeDataByStrId(strId);
        }
        bindView();
    }

    @Override
    protected void onResume() {
        refreshView();
        super.onResume();
    }

    private void refreshView(){
        // Clearing focus fires the row's focus listener, which saves a pending rename before
        // removeAllViews discards that editor.
        if(m_currentEdit != null){
            if(m_currentEdit.isFocused()){
                m_currentEdit.clearFocus();
            }
        }
        handleMenu();
        if(m_nType == 0){
            UITools.setTitle("选择分类", getSupportActionBar());
        }else{
            UITools.setTitle("编辑分类", getSupportActionBar());
        }
        // Rows are always rebuilt from scratch, so edits made elsewhere show up on resume.
        if(m_layoutScrollView.getChildCount() > 0){
            m_layoutScrollView.removeAllViews();
        }
        List<EventTypeData> dataList = EventTypeData.listAll(EventTypeData.class);
        for(int i = 0 ; i < dataList.size(); i ++){
            final EventTypeData eventTypeData = dataList.get(i);
            final View root = View.inflate(this,R.layout.list_item_event_type,null);
            ImageView imageView = root.findViewById(R.id.event_type_icon);
            imageView.setImageResource(getImageResByTitle(eventTypeData.getStrType()));

            final EditText editName = root.findViewById(R.id.event_type_name_edit);
            editName.setText(eventTypeData.getStrType());
            // Names are editable only in edit mode and never for the three built-in titles.
            editName.setEnabled(isEnabled(eventTypeData.getStrType()));
            final CheckBox checkBox = root.findViewById(R.id.event_type_sel);
            checkBox.setVisibility(m_nType == 0?View.VISIBLE:View.GONE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Computed before m_eventTypeData is reassigned, so it is true only when the
                    // tap picks a different category than the current one.
                    boolean ret = m_eventTypeData == null || !m_eventTypeData.getStrId().equals(eventTypeData.getStrId());
                    if(isChecked){
                        m_eventTypeData = eventTypeData;
                    }else{
                        checkBox.setChecked(true);
                    }
                    // Choosing a new category closes the screen at once; re-checking the already
                    // selected row does not.
                    if(ret){
                        finish();
                    }
                }
            });
            ImageButton imageButton = root.findViewById(R.id.event_type_delete);
            imageButton.setVisibility(isEnabled(eventTypeData.getStrType())?View.VISIBLE:View.GONE);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the selected category moves the selection to the "生活" entry so
                    // finish does not return a deleted row.
                    if(m_eventTypeData != null){
                        if(m_eventTypeData.getStrId().equals(eventTypeData.getStrId())){
                            m_eventTypeData = SQLiteManager.getEventTypeDataByTitle("生活");
                        }
                    }
                    eventTypeData.delete();
                    // Only this row is removed; the list is not rebuilt.
                    m_layoutScrollView.removeView(root);
                }
            });

            editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        String str = editName.getText().toString();
                        // Empty or unchanged text is not saved, so blanking a name keeps the
                        // stored title.
                        if(!TextUtils.isEmpty(str)){
                            if(!str.equals(eventTypeData.getStrType())){
                                eventTypeData.setStrType(str);
                                eventTypeData.save();
                            }
                        }
                    }else{
                        m_currentEdit = editName;
                    }
                }
            });

            // The check listener is already attached here, but since the ids match, ret is false
            // and this does not call finish.
            if(m_eventTypeData != null){
                if(m_eventTypeData.getStrId().equals(eventTypeData.getStrId())){
                    checkBox.setChecked(true);
                }
            }
            m_layoutScrollView.addView(root);
        }
    }

    /**
     * Shared by the name field and the delete button: false means read-only and hidden delete.
     */
    private boolean isEnabled(String title){
        if(m_nType == 0){
            return false;
        }
        if(title.equals("生活")){
            return false;
        }else if(title.equals("工作")){
            return false;
        }else if(title.equals("纪念日")){
            return false;
        }
        return true;
    }

    private void bindView(){
        m_layoutScrollView = findViewById(R.id.type_scroll_view);
        m_btnAddEvent = findViewById(R.id.type_add_event_btn);
        m_btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTypeData data = new EventTypeData();
                // The id is the current time in milliseconds as text, for example "1700000000000";
                // two taps in the same millisecond would give equal ids.
                data.setStrId(new Date().getTime() + "");
                data.setStrType("新分类");
                data.save();
                // Switching to edit mode makes the new "新分类" row renamable right away.
                if(m_nType == 0){
                    m_nType = 1;
                }
                refreshView();
            }
        });
    }

    /**
     * Any title other than the three built-in ones gets the generic icon, including renamed custom
     * categories.
     */
    public int getImageResByTitle(String title){
        if(title.equals("生活")){
            return R.drawable.icon_event_lieft;
        }else if(title.equals("工作")){
            return R.drawable.icon_event_work;
        }else if(title.equals("纪念日")){
            return R.drawable.icon_event_matter;
        }else{
            return R.drawable.icon_event_new_type;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.event_type_set:
                m_nType = 1;
                refreshView();
                break;
            // Save with no selection leaves the screen; otherwise it returns to select mode so the
            // user can pick.
            case R.id.event_type_svae:
                if(m_eventTypeData == null){
                    finish();
                }else{
                    m_nType = 0;
                    refreshView();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //根據選單對象的ID載入 設定選單
        getMenuInflater().inflate(R.menu.event_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept so refreshView can toggle items. Until it is set, handleMenu does
        // nothing.
        mMenu = menu;
        // Applies the current mode immediately after the system prepares the menu.
        handleMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The set action shows only in select mode and the save action only in edit mode, so exactly
     * one of them is visible.
     */
    public void handleMenu(){
        if(mMenu != null){
            for(int i = 0 ; i < mMenu.size(); i ++){
                if(mMenu.getItem(i).getItemId() == R.id.event_type_set){
                    if(m_nType == 1){
                        mMenu.getItem(i).setVisible(false);
                        mMenu.getItem(i).setEnabled(false);
                    }else{
                        mMenu.getItem(i).setVisible(true);
                        mMenu.getItem(i).setEnabled(true);
                    }
                }else if(mMenu.getItem(i).getItemId() == R.id.event_type_svae){
                    if(m_nType == 0){
                        mMenu.getItem(i).setVisible(false);
                        mMenu.getItem(i).setEnabled(false);
                    }else{
                        mMenu.getItem(i).setVisible(true);
                        mMenu.getItem(i).setEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // The selection is published before the focused editor is cleared; clearing focus then
        // lets its listener save a pending rename to the database.
        Tools.setEventTypeData(m_eventTypeData);
        if(m_currentEdit != null){
            if(m_currentEdit.isFocused()){
                m_currentEdit.clearFocus();
                m_currentEdit = null;
            }
        }
        super.finish();
    }
}
