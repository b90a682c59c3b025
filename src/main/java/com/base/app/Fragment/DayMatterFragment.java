/*
 * Rebuilds the list of stored records from scratch every time the page becomes visible again, so
 * changes made on other screens appear on return. Records flagged as top are queried first and the
 * others are appended after them. Each record becomes an inflated row showing its title, 还有 or 已经,
 * and the absolute day count from Tools.calculatorDay. Tapping a row opens DetailslActivity with
 * the record's id.
 */
package com.base.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.activity.DetailslActivity;
import com.base.app.bean.RecordData;
import com.base.tools.SQLiteManager;
import com.base.tools.Tools;

import java.util.List;

/**
 * Page 0, 记忆日: the records, top ones first, each with its days from today.
 */
public class DayMatterFragment extends Fragment {
    /**
     * Set only in onCreateView, so refreshView relies on the view already existing, as it does by
     * onResume.
     */
    LinearLayout m_layoutList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_day_matter, container, false);
        m_layoutList = root.findViewById(R.id.day_matter_list);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back from another activity, such as details or the edit form.
        refreshView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is switched by hiding and showing, onResume is not called again, so
        // the list is rebuilt here once the fragment is no longer hidden.
        if (!hidden) {
            refreshView();
        }
    }

    private void refreshView() {
        // Clearing first keeps rows from piling up over repeated refreshes.
        m_layoutList.removeAllViews();
        List<RecordData> dataList = SQLiteManager.getRecordDataByTop(true);
        // The non-top records go after the top ones, so the row order is all top records and then
        // the rest.
        dataList.addAll(SQLiteManager.getRecordDataByTop(false));
        for (final RecordData recordData : dataList) {
            View content = View.inflate(getActivity(), R.layout.list_item_event, null);
            // The icon slot of the shared row layout is not used on this page.
            content.findViewById(R.id.event_icon).setVisibility(View.GONE);
            // The same rule as DetailslActivity: positive is still ahead, the rest has passed.
            int day = Tools.calculatorDay(recordData.getYear(), recordData.getMonth(), recordData.getDay());
            ((TextView) content.findViewById(R.id.event_name)).setText(recordData.getTitle() + (day > 0 ? "还有" : "已经"));
            ((TextView) content.findViewById(R.id.event_num)).setText("" + Math.abs(day));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailslActivity.class);
                    // Sent as a long extra, the type the tests read back with getLongExtra.
                    intent.putExtra("Id", (long) recordData.getId());
                    startActivity(intent);
                }
            });
            m_layoutList.addView(content);
        }
    }
}
