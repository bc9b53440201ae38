package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorvonia.lorvonia.fragments.applications.ApplicationTabCoverLetterFragment;
import com.lorvonia.lorvonia.fragments.applications.ApplicationTabProfileFragment;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;

/**
 * Pager with two fixed tabs, profile then cover letter; every tab must implement IMainTab for its
 * title.
 */
public class ApplicationPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = LogUtil.makeLogTag(ApplicationPagerAdapter.class);

    private Context mContext;
    private ArrayList<Fragment> mTabsList;
    private ApplicationTabProfileFragment mProfileTab;
    private ApplicationTabCoverLetterFragment mCoverLetterTab;

    public ApplicationPagerAdapter(FragmentManager fm, Context context, Role role) {
        super(fm);
        mContext = context;
        mTabsList = new ArrayList<>();

        // add all tab objects
        mProfileTab = ApplicationTabProfileFragment.newInstance(role);
        mCoverLetterTab = ApplicationTabCoverLetterFragment.newInstance();
        // add tabs to tabs list
        mTabsList.add(mProfileTab);
        mTabsList.add(mCoverLetterTab);

    }

    /**
     * Hands a permission result to the fragment at the given tab, as the host only receives it for
     * itself.
     */
    public void onRequestPermissionsResult(int position, int requestCode, String permissions[], int[] grantResults) {
        // Send callback to the correct fragment that is part of this ViewPager
        Fragment fragment = getItem(position);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getCount() {
        return mTabsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // returns an object for the requested view
        return mTabsList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // calls the getItem method above if fragment is not instantiated already
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // if only temp fragments returned, then updates with the real ones
        if (fragment.hashCode() != mTabsList.get(position).hashCode()) {
            mTabsList.set(position, fragment);
        }
        return mTabsList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        IMainTab fragment = getFragment(position);

        // A tab not implementing IMainTab gets an empty title instead of crashing.
        return fragment != null ? mContext.getString(fragment.getTabTitleResource()) : "";
    }

    /**
     * Returns null and reports an IllegalStateException when the tab lacks IMainTab, so callers
     * must handle null.
     */
    public IMainTab getFragment(int position) {
        // retrieve tab objects
        IMainTab fragment;
        // check if fragment implements IMainTab
        if (getItem(position) instanceof IMainTab) {
            fragment = (IMainTab) getItem(position);
        } else {
            String message = getItem(position) + " needs to implement IMainTab!";
            LogUtil.e(TAG, message);
            CrashManager.logException(new IllegalStateException(message));

            fragment = null;
        }
        return fragment;
    }

    public void refresh() {
        // Refreshes the profile fragment currently held in the list, which
        // instantiateItem keeps in step with the displayed one.
        ((ApplicationTabProfileFragment) mTabsList.get(0)).refresh();
    }

    public ApplicationTabProfileFragment getProfileTab() {
        return (ApplicationTabProfileFragment) mTabsList.get(0);
    }

    public ApplicationTabCoverLetterFragment getCoverLetterTab() {
        return (ApplicationTabCoverLetterFragment) mTabsList.get(1);
    }
}
