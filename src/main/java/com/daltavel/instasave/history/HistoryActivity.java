/*
 * Shows the saved-media history as two swipeable pages, photos first and videos second, with a tab
 * strip above them. onCreate sets the layout and then calls setupTabs, which needs the tab and
 * view_pager views to exist already. Tab titles and fragments are built in the same order, so tab
 * i and page i refer to the same content. The options menu only leads back: any item opens
 * MainActivity and closes this screen.
 */
package com.daltavel.instasave.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.daltavel.instasave.R;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.main.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * String resource ids for the tab titles; their order must match the order in which fragments
     * are added in setupTabs, or the labels and pages swap.
     */
    private int[] tabTitles = {R.string.photo_tabs_title, R.string.video_tabs_title};
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 初始化 Tab
     */
    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout.setTabMode(1);
        // 遍历数组，添加 tab
        String[] tab_titles = new String[tabTitles.length];
        // Resolves each title id to text; the same resolved array is passed to the adapter below,
        // so the tab labels and page titles come from one source.
        for (int i = 0; i < tabTitles.length; i++) {
            tab_titles[i] = getResources().getString(tabTitles[i]);
            TabLayout.Tab mTab = tabLayout.newTab();
            mTab.setText(tab_titles[i]);
            tabLayout.addTab(mTab);
        }
        tabLayout.addOnTabSelectedListener(this);
        //  添加 fragment
        fragments.add(new PhotoFragment());
        fragments.add(new VideoFragment());
        // 绑定 adapter
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tab_titles, fragments);
        // After the adapter is set, setupWithViewPager links strip and pager and rebuilds the tabs
        // from the adapter's page titles, replacing the tabs added in the loop above.
        viewPager.setAdapter(pagerAdapter);
        // tabLayout 与 viewpager 联动
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTabs, which looks up its views by id and would get
        // null otherwise.
        setContentView(R.layout.activity_history);
        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item returns to the main screen.

        startActivity(new Intent(this, MainActivity.class));
        // finish closes this activity, so it is not left beneath the newly started MainActivity.
        finish();

        return true;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the chosen tab's page; this works because tab and page share the same
        // index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
