/*
 * Record row persisted by the Sugar ORM through SugarRecord, holding a title, a year, month and
 * day, a pinned flag, an end time, and a type name plus type id.
 */
package com.base.app.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import org.json.JSONObject;

public class RecordData extends SugarRecord{

    /**
     * Marks the title column unique in the ORM table.
     */
    @Unique
    String     m_strTitle;
    int            m_nYear;
    int            m_nMonth;
    int            m_nDay;
    boolean        bTop;
    String endTime = "";
    String m_strType;
    String m_strTypeId;

    public RecordData() {}

    /**
     * Builds a row from seed JSON. Only the title, date parts and pinned flag are read, so endTime
     * stays empty and both type fields stay null. Missing keys give an empty title or zeros.
     */
    public RecordData(JSONObject jsonObject){
        if(jsonObject != null){
            m_strTitle = jsonObject.optString("m_strTitle");
            m_nYear = jsonObject.optInt("m_nYear");
            m_nMonth = jsonObject.optInt("m_nMonth");
            m_nDay = jsonObject.optInt("m_nDay");
            // The flag is read as an integer, and only the value 1 counts as pinned.
            bTop = jsonObject.optInt("bTop") == 1;
        }
    }

    public int getYear() {
        return m_nYear;
    }

    public void setYear(int m_nYear) {
        this.m_nYear = m_nYear;
    }

    public int getMonth() {
        return m_nMonth;
    }

    public void setMonth(int m_nMonth) {
        this.m_nMonth = m_nMonth;
    }

    public int getDay() {
        return m_nDay;
    }

    public void setDay(int m_nDay) {
        this.m_nDay = m_nDay;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String m_strTitle) {
        this.m_strTitle = m_strTitle;
    }

    public boolean isTop() {
        return bTop;
    }

    public void setTop(boolean bTop) {
        this.bTop = bTop;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String m_strType) {
        this.m_strType = m_strType;
    }

    public String getTypeId() {
        return m_strTypeId;
    }

    public void setTypeId(String m_strTypeId) {
        this.m_strTypeId = m_strTypeId;
    }

}
