/*
 * Holds tabs and current as its only state. A checked change on rg_main becomes a tab index, and
 * showTab hides current and adds or shows the chosen fragment in fl_main within one transaction.
 */
package com.talviren.ttzc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.talviren.ttzc.R;
import com.talviren.ttzc.fragment.MoreFragment;
import com.talviren.ttzc.fragment.NewsFragment;
import com.talviren.ttzc.fragment.PaiminFragment;
import com.talviren.ttzc.fragment.PlayerFragment;
import com.talviren.ttzc.fragment.TeamFragment;

/**
 * Launcher host: the five top-level tabs behind a bottom tab bar. A tab's fragment is created on
 * its first selection and then hidden and shown; the tabs' pagers place their pages in each tab's
 * child fragment manager.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Slot i holds tab i's fragment and stays null until that tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[5];
    /**
     * The visible tab; null only before the first selection.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = findViewById(R.id.rg_main);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index is the checked button's position among rg_main's children, so the
                // button order in the layout decides which fragment each button opens.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Checking rb_news fires the listener, so a tab shows on launch without a direct showTab
        // call.
        tabBar.check(R.id.rb_news);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        // Each tab is created once and then only hidden or shown, so it keeps its fragment and
        // state.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.fl_main, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        current = tabs[index];
        transaction.commit();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new NewsFragment();
            case 1:
                return new TeamFragment();
            case 2:
                return new PaiminFragment();
            case 3:
                return new PlayerFragment();
            // Any index other than 0 to 3 gives MoreFragment.
            default:
                return new MoreFragment();
        }
    }
}
