/*
 * Hosts four pages as fragments under a bottom navigation bar, plus a side drawer that lists event
 * types with their record counts. initFragment fills mFragments and shows page 0. A bottom-bar
 * selection goes through mOnNavigationItemSelectedListener to switchFragment, which swaps the
 * visible fragment, updates the title and triggers a menu refresh. The drawer's page rows only
 * select a bottom-bar item, so page changes from the drawer take the same path. mFragmentIndex is
 * the state that switchFragment, the title and the action bar items all read; the items stay
 * active only on page 0.
 */
package com.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.Fragment.CalculatorDayFragment;
import com.base.app.Fragment.DayMatterFragment;
import com.base.app.Fragment.HistoryFragment;
import com.base.app.Fragment.MineFragment;
import com.base.app.R;
import com.base.app.bean.EventTypeData;
import com.base.app.bean.RecordData;
import com.base.tools.SQLiteManager;
import com.base.tools.StatusBarUtil;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Empty until initFragment runs in onCreate; switchFragment indexes into it.
     */
    private Fragment[] mFragments = new Fragment[]{};
    /**
     * Index of the fragment on screen; switchFragment hides this one before showing the next.
     */
    private int mFragmentIndex = 0;
    /**
     * Menu kept from onPrepareOptionsMenu so setTitle can update its items; null before the first
     * preparation.
     */
    Menu m_currentMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // A second listener rebuilds the drawer list from the database each time the drawer opens,
        // so records and types added since then are counted.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                refreshLeftView();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // initFragment sets mFragmentIndex to 0 before setTitle reads it.
        initFragment();
        setTitle();

        setStatusBar();
        // The four drawer rows pass indexes 0 to 3 to handleLeftBtn.
        LinearLayout layout = findViewById(R.id.main_navigation_day_matter);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLeftBtn(0);
            }
        });
        layout = findViewById(R.id.main_navigation_history_day);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLeftBtn(1);
            }
        });
        layout = findViewById(R.id.main_navigation_count);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLeftBtn(2);
            }
        });
        layout = findViewById(R.id.main_navigation_personal);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLeftBtn(3);
            }
        });
    }

    /**
     * Selects the bottom navigation item instead of switching directly, so the navigation listener
     * does the switch and menu refresh. Index 0 to 3 must match mFragments.
     */
    private void handleLeftBtn(int index) {
        BottomNavigationView mBottomNV = findViewById(R.id.navigation);
        if (index == 0)
            mBottomNV.setSelectedItemId(R.id.naviagtion_matter_day);
        else if (index == 1)
            mBottomNV.setSelectedItemId(R.id.naviagtion_history_day);
        else if (index == 2)
            mBottomNV.setSelectedItemId(R.id.naviagtion_count);
        else if (index == 3)
            mBottomNV.setSelectedItemId(R.id.naviagtion_personal);
        // An index outside 0 to 3 selects nothing but still closes the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void refreshLeftView() {
        ImageView imageView;
        TextView nameView;
        TextView textCount;
        LinearLayout scrollView_main = findViewById(R.id.main_scrollView);
        // Rows from the last opening are removed first, so repeated openings do not stack
        // duplicates.
        if (scrollView_main.getChildCount() > 0) {
            scrollView_main.removeAllViews();
        }
        View content = View.inflate(MainActivity.this, R.layout.list_item_event, null);
        imageView = content.findViewById(R.id.event_icon);
        nameView = content.findViewById(R.id.event_name);
        textCount = content.findViewById(R.id.event_num);
        imageView.setImageResource(R.drawable.icon_drawer_all);
        // The first row is "全部", with the count of all records.
        textCount.setText("" + RecordData.count(RecordData.class));
        nameView.setText("全部");
        scrollView_main.addView(content);
        List<EventTypeData> datas = EventTypeData.listAll(EventTypeData.class);


        LinearLayout itemNewEvent = findViewById(R.id.list_item_manager_event);
        // The entry for managing types is hidden once there are more than 3 types: 4 types hide
        // it, 3 keep it visible.
        itemNewEvent.setVisibility(datas.size() > 3 ? View.GONE : View.VISIBLE);
        itemNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
                Intent intent = new Intent(getApplicationContext(), TypeActivity.class);
                // Opens TypeActivity with type 1, unlike the type 0 that AddEventActivity sends.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        for (int i = 0; i < datas.size(); ++i) {
            EventTypeData eventTypeData = datas.get(i);
            View content_level = View.inflate(MainActivity.this, R.layout.list_item_event, null);
            ImageView imageView_level = content_level.findViewById(R.id.event_icon);
            TextView nameView_level = content_level.findViewById(R.id.event_name);
            TextView textCount_level = content_level.findViewById(R.id.event_num);
            // The icon is chosen by the type's title. Any title not listed gets the
            // icon_drawer_penosl icon.
            if (eventTypeData.getStrType().equals("工作")) {
                // 工作类型使用布局中的默认图标
            } else if (eventTypeData.getStrType().equals("生活")) {
                imageView_level.setImageResource(R.drawable.icon_drawer_file);
            } else if (eventTypeData.getStrType().equals("纪念日")) {
                imageView_level.setImageResource(R.drawable.icon_drawer_commemoration);
            } else {
                imageView_level.setImageResource(R.drawable.icon_drawer_penosl);
            }
            // Each type's count is the size of its record list, so every opening runs one query
            // per type.
            textCount_level.setText("" + SQLiteManager.getRecordDataByTypeId(eventTypeData.getStrId()).size());
            nameView_level.setText(eventTypeData.getStrType());
            scrollView_main.addView(content_level);
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; it leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // No extras are sent, so AddEventActivity reads type 0 and opens in add mode.
            Intent intent = new Intent(MainActivity.this, AddEventActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer NavigationView items are not handled; returning false leaves them unselected.
        return false;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case switches the page and invalidates the menu so onPrepareOptionsMenu
            // reapplies visibility for the new index. Returning true marks the item selected.
            switch (item.getItemId()) {
                case R.id.naviagtion_matter_day:
                    switchFragment(0);
                    supportInvalidateOptionsMenu();
                    return true;
                case R.id.naviagtion_history_day:
                    switchFragment(1);
                    supportInvalidateOptionsMenu();
                    return true;
                case R.id.naviagtion_count:
                    switchFragment(2);
                    supportInvalidateOptionsMenu();
                    return true;
                case R.id.naviagtion_personal:
                    switchFragment(3);
                    supportInvalidateOptionsMenu();
                    return true;
            }
            return false;
        }


    };

    private void switchFragment(int index) {
        // Reselecting the current page makes no transaction and does not rerun setTitle.
        if (index == mFragmentIndex) return;// 避免重复绘制
        int lastIndex = mFragmentIndex;
        mFragmentIndex = index;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // 隐藏当前显示的Fragment
        fragmentTransaction.hide(mFragments[lastIndex]);
        // Other pages are added on their first visit and afterwards only hidden and shown, so each
        // keeps its state between switches.
        if (!mFragments[index].isAdded()) {
            fragmentTransaction.add(R.id.mainview, mFragments[index]);
        }
        // commitAllowingStateLoss lets the switch run even after the state has been saved, though
        // the change can then be lost on restore.
        fragmentTransaction.show(mFragments[index]).commitAllowingStateLoss();
        setTitle();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {

        // Kept in a local so the same instance is both mFragments[0] and the one placed in the
        // container.
        DayMatterFragment dayMatterFragment = new DayMatterFragment();

        // The order here defines the indexes used by handleLeftBtn, the navigation listener and
        // setTitle.
        mFragments = new Fragment[]{
                dayMatterFragment,
                new HistoryFragment(),
                new CalculatorDayFragment(),
                new MineFragment()
        };
        mFragmentIndex = 0;
        // replace puts only page 0 in the container; switchFragment adds the others when they are
        // first shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainview, dayMatterFragment)
                .show(dayMatterFragment)
                .commit();
        final BottomNavigationView mBottomNV = findViewById(R.id.navigation);

        // Set here so that handleLeftBtn's setSelectedItemId calls reach switchFragment.
        mBottomNV.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Shows labels on every bottom item, not only the selected one.
        mBottomNV.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);


    }

    /**
     * Title follows mFragmentIndex. Action bar items are visible and enabled only on page 0.
     */
    void setTitle() {
        // Any index outside 0 to 3 keeps page 0's title.
        String strTitle = "记忆日";
        if (mFragmentIndex == 0) {
            strTitle = "记忆日";
        } else if (mFragmentIndex == 1) {
            strTitle = "历史上的今天";
        } else if (mFragmentIndex == 2) {
            strTitle = "日期计算器";
        } else if (mFragmentIndex == 3) {
            strTitle = "个人中心";
        }
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(strTitle);
        }
        // Updates the menu that was already prepared; onPrepareOptionsMenu applies the same rule
        // whenever the menu is prepared again.
        if (m_currentMenu != null) {
            for (int i = 0; i < m_currentMenu.size(); ++i) {
                m_currentMenu.getItem(i).setVisible(mFragmentIndex == 0);
                m_currentMenu.getItem(i).setEnabled(mFragmentIndex == 0);
            }
        }
    }

    private void setStatusBar() {
        // 沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stores the menu at each preparation so setTitle works on the current instance.
        m_currentMenu = menu;
        if (m_currentMenu != null) {
            for (int i = 0; i < m_currentMenu.size(); ++i) {
                m_currentMenu.getItem(i).setVisible(mFragmentIndex == 0);
                m_currentMenu.getItem(i).setEnabled(mFragmentIndex == 0);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
