package com.base.app.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.R;
import com.base.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Page 1, 历史上的今天: today's events in history, from the service named by R.string.history_url.
 */
public class HistoryFragment extends Fragment {
    LinearLayout m_layoutList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        m_layoutList = root.findViewById(R.id.history_list);
        Calendar calendar = Calendar.getInstance();
        final String address = getString(R.string.history_url,
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // httpGet blocks, so it runs on a worker thread and the rows are added on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = Tools.httpGet(address);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showHistory(result);
                    }
                });
            }
        }).start();
        return root;
    }

    /**
     * An empty or unparsable answer, as from an unreachable service, leaves the list empty.
     */
    private void showHistory(String result) {
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                TextView textView = new TextView(m_layoutList.getContext());
                textView.setPadding(24, 24, 24, 24);
                textView.setText(jsonObject.optInt("year") + "年  " + jsonObject.optString("title"));
                m_layoutList.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
