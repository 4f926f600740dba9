/*
 * A settings screen that shows two tabbed pages, connection and preferences, in a pager. Tab and
 * toolbar titles come from server-supplied strings. While the activity is started, it listens on
 * the app event bus for translation updates and re-applies those titles. Views are bound and
 * dependencies injected in onCreate, before any injected object is read. An intent extra decides
 * whether a log-off action appears in the toolbar menu.
 */
package com.ixmelia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.UpdateTranslations;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.activity.base.BaseLoginActivity;
import com.ixmelia.ui.fragment.ConnectionFragment;
import com.ixmelia.ui.fragment.PreferencesFragment;
import com.google.android.material.tabs.TabLayout;

import javax.inject.Inject;

public class SettingsActivity extends BaseLoginActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Boolean extra key written by createIntent and read once in onCreate.
     */
    public static final String ARG_SHOW_LOGOFF = "show_logoff";

    @Inject Preferences preferences;
    @Inject ServerResources serverResources;
    @Inject LoginManager loginManager;

    Toolbar toolbar;
    TabLayout mTabs;
    ViewPager mPager;

    SettingsPagerAdapter settingsPagerAdapter;
    /**
     * Stays false when the launching intent carries no extras or no such key.
     */
    private boolean showLogoff = false;

    /**
     * Pairs the activity class with the log-off flag, so callers don't have to know the extra key.
     */
    public static Intent createIntent(Context context, boolean showLogoff) {
        Intent i = new Intent(context, SettingsActivity.class);
        i.putExtra(ARG_SHOW_LOGOFF, showLogoff);
        return i;
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // Injection has to come before the adapter and tab colour below, because both read
        // serverResources and preferences.
        getComponent().inject(this);

        setSupportActionBar(toolbar);
        // The action bar exists here only because the bound toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null)
            showLogoff = getIntent().getBooleanExtra(ARG_SHOW_LOGOFF, false);

        // Titles are listed in the same order as PAGE_CONNECTION (0) and PAGE_PREFERENCES (1), so
        // title 0 labels the ConnectionFragment page.
        settingsPagerAdapter = new SettingsPagerAdapter(this,
                new String[]{
                        serverResources.getString(this, StringResources.connection),
                        serverResources.getString(this, StringResources.preferences) },
                getSupportFragmentManager());
        mPager.setAdapter(settingsPagerAdapter);
        // Creates one tab per adapter page, labelled with getPageTitle; updateTranslations later
        // rewrites these tab labels in place.
        mTabs.setupWithViewPager(mPager);
        mTabs.setBackgroundColor(preferences.getApplicationColorPrimary(this));
    }


    @Override protected void onStart() {
        super.onStart();
        // The guard keeps a repeated start from registering twice; onStop unregisters, so events
        // arrive only between start and stop.
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }

        // Re-reads the strings on each start, so translations that changed while the screen was
        // stopped are shown.
        updateTranslations();
    }


    @Override protected void onStop() {
        super.onStop();
        App.eventBus.unregister(this);
    }


    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        if (menu != null) {
            if (showLogoff) {
                // Item id 23 is added only when showLogoff is set; tapping it hands this activity
                // to loginManager.logout and consumes the click.
                MenuItem item = menu.add(0, 23, 0, serverResources.getString(this, StringResources.logoff));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        loginManager.logout(SettingsActivity.this);
                        return true;
                    }
                });
            }
        }
        // Returning true shows the menu even when no item was added.
        return true;
    }


    /**
     * Re-applies server strings to the action bar title and both tabs. Runs from onStart and again
     * for each UpdateTranslations event.
     */
    private void updateTranslations() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(serverResources.getString(this, StringResources.settings));

        if (settingsPagerAdapter != null) {
            String[] mTabNames = new String[] {
                    serverResources.getString(this, StringResources.connection),
                    serverResources.getString(this, StringResources.preferences) };

            // Replacing the adapter's array doesn't relabel tabs that already exist, which is why
            // the loop below sets each tab's text itself.
            settingsPagerAdapter.setTabNames(mTabNames);

            // Tab titles are set directly; failures here are only logged
            if (mTabs != null) {
                try {
                    for (int i = 0; i < mTabNames.length; i++) {
                        // With two names and two tabs, indexes 0 and 1 both resolve; a missing tab
                        // would give null here and end in the catch.
                        mTabs.getTabAt(i).setText(mTabNames[i]);
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "Can't update tabs titles", e);
                }
            }
        }
    }


    @Override public int provideColorPrimary() {
        return preferences.getApplicationColorPrimary(this);
    }


    @Override public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(this);
    }


    /**
     * Casts the clicked view to CheckBox and stores its checked state as the https preference; any
     * other view type throws ClassCastException.
     */
    public void onhttpsCheckBoxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        preferences.setHttps(checked);
    }


    /**
     * Delivered through the event bus registration made in onStart.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateTranslations event) {
        updateTranslations();
    }


    /**
     * Supplies the two settings pages; the page count and titles come entirely from tabNames.
     */
    public static class SettingsPagerAdapter extends FragmentPagerAdapter {

        public static final int PAGE_CONNECTION = 0;
        public static final int PAGE_PREFERENCES = 1;

        private String[] tabNames;

        public SettingsPagerAdapter(Context context, String[] mTabNames, FragmentManager fm) {
            super(fm);
            tabNames = mTabNames;
        }


        /**
         * Builds a fresh fragment for a position; any position other than 0 or 1 yields null.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case PAGE_CONNECTION:
                    return new ConnectionFragment();

                case PAGE_PREFERENCES:
                    return new PreferencesFragment();
            }

            return null;
        }


        @Override public CharSequence getPageTitle(int position) {
            // No bounds check, so the position must be below tabNames.length.
            return tabNames[position];
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }


        public void setTabNames(String[] tabNames) {
            this.tabNames = tabNames;
        }
    }
}
