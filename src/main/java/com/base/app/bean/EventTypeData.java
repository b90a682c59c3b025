package com.base.app.bean;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event type: its id, which RecordData keeps as the type id, and its title.
 */
public class EventTypeData extends SugarRecord {
    String m_strId;
    String m_strType;

    public String getStrId() {
        return m_strId;
    }

    public void setStrId(String m_strId) {
        this.m_strId = m_strId;
    }

    public String getStrType() {
        return m_strType;
    }

    public void setStrType(String m_strType) {
        this.m_strType = m_strType;
    }
}
