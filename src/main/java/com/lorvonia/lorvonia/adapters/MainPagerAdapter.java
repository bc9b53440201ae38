/*
 * Holds two fixed tab fragments, a job list and then an application list, created once in the
 * constructor and served by index. instantiateItem keeps the list in step with the instance the
 * FragmentManager actually attaches. Because of that, getItem, permission forwarding and page
 * titles all reach the fragment on screen. Titles come from the IMainTab contract; a tab that
 * lacks it is logged, reported to CrashManager and given an empty title.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorvonia.lorvonia.fragments.applicationlist.TabApplicationListFragment;
import com.lorvonia.lorvonia.fragments.joblist.JobListTabFragment;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = LogUtil.makeLogTag(MainPagerAdapter.class);

    public static final int JOBS_TAB = 0;
    public static final int BRANDS_TAB = JOBS_TAB + 1;
    /**
     * Resolves to 1, the same value as BRANDS_TAB, which is the index of the application list
     * fragment in mTabsList.
     */
    public static final int APPLICATIONS_TAB = BRANDS_TAB;

    private Context mContext;

    /**
     * Order here sets tab order: index 0 is the job list and index 1 is the application list.
     */
    private ArrayList<Fragment> mTabsList;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mTabsList = new ArrayList<>();

        mTabsList.add(JobListTabFragment.newInstance());
        mTabsList.add(TabApplicationListFragment.newInstance());
    }

    // Pass the permission results to the proper fragment
    public void onRequestPermissionsResult(int position, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // getItem returns the instance stored by instantiateItem. After a restore, the results
        // therefore reach the fragment the manager attached.
        getItem(position).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getCount() {
        return mTabsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabsList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already held by the manager under this page's tag when one
        // exists, such as after recreation, and calls getItem only otherwise.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Update the array list if the manager returned a different fragment instance
        if (fragment.hashCode() != mTabsList.get(position).hashCode()) {
            mTabsList.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        IMainTab maintab = getFragment(position);
        // A tab without IMainTab gets an empty title instead of a string resource lookup.
        return (maintab != null) ? mContext.getString(maintab.getTabTitleResource()) : "";
    }

    public IMainTab getFragment(int position) {
        IMainTab maintab = null;

        if (getItem(position) instanceof IMainTab) {
            maintab = (IMainTab) getItem(position);
        } else {
            LogUtil.e(TAG, getItem(position) + " needs to implement IMainTab!");
            CrashManager.logException(new IllegalStateException(getItem(position) + " needs to implement IMainTab!"));
        }

        return maintab;
    }

    /**
     * Each constant carries a lowercase string that both getValue and toString return, so JOBS
     * prints as "job".
     */
    public enum TabTypes {
        JOBS("job"),
        BRANDS("brand"),
        APPLICATIONS("application");

        private String value;

        TabTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }
}
