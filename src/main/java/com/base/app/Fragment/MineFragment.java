/*
 * Personal page with a single row that opens TypeActivity for managing event types.
 */
package com.base.app.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.R;
import com.base.app.activity.TypeActivity;

/**
 * Page 3, 个人中心: a row that opens type management.
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        root.findViewById(R.id.mine_type_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TypeActivity.class);
                // With "type" 1, TypeActivity lets the user add, rename and delete types, as
                // EventTest exercises. AddEventActivity opens the same activity without this extra
                // to pick a type.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        return root;
    }
}
