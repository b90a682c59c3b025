/*
 * Sets up the app when it starts: initialises Sugar ORM and, when no event type is stored yet,
 * saves three built-in types with ids "0" to "2" and then loads the initial records.
 */
package com.base.app;

import android.app.Application;

import com.base.app.bean.EventTypeData;
import com.base.tools.SQLiteManager;
import com.orm.SugarContext;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any Sugar record call, including the count below.
        SugarContext.init(this);
        // First run only: store the built-in types, then the records of assets/dayMatterData.txt.
        if (EventTypeData.count(EventTypeData.class) == 0) {
            String[] titles = {"生活", "工作", "纪念日"};
            for (int i = 0; i < titles.length; ++i) {
                EventTypeData data = new EventTypeData();
                // The id is the title's index as a string, so 生活 is "0", 工作 is "1" and 纪念日 is "2".
                data.setStrId("" + i);
                data.setStrType(titles[i]);
                data.save();
            }
            SQLiteManager.initDayMatterData(this);
        }
    }
}
