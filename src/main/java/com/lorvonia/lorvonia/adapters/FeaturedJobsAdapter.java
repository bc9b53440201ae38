/*
 * Supplies one pager page per featured Role, each a JobListFeaturedJobsFragment built from the
 * role at that index. setJobs swaps in a new backing list by reference, while resetJobs empties
 * the list and removes the featured-job fragments the manager already holds. getItemPosition
 * always reports POSITION_NONE, so when the pager refreshes it drops every page and asks for it
 * again.
 */
package com.lorvonia.lorvonia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;

import com.lorvonia.lorvonia.fragments.joblist.JobListFeaturedJobsFragment;
import com.lorvonia.lorvonia.models.api.Role;

import java.util.ArrayList;
import java.util.List;

public class FeaturedJobsAdapter extends FragmentPagerAdapter {
    /**
     * Backing list for the pages. After setJobs this is the caller's own list, so the clear() in
     * resetJobs empties that same list.
     */
    private List<Role> mFeaturedJobs = new ArrayList<>();
    private FragmentManager mFragmentManager;

    public FeaturedJobsAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return mFeaturedJobs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return JobListFeaturedJobsFragment.newInstance(mFeaturedJobs.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // No page keeps its position across a data change, so each page is destroyed and
        // instantiated again from the current list.
        return PagerAdapter.POSITION_NONE;
    }

    public void setJobs(List<Role> jobs) {
        mFeaturedJobs = jobs;
    }

    /**
     * FragmentPagerAdapter reuses any fragment it finds in the manager under a page's tag.
     * Removing the old featured-job fragments here makes later pages come from getItem instead of
     * reappearing.
     */
    public void resetJobs() {
        mFeaturedJobs.clear();
        // The manager may return null when it holds no fragments, so the pages are removed only when
        // present.
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment instanceof JobListFeaturedJobsFragment) {
                    transaction.remove(fragment);
                }
            }
            // Lets the removal commit even after the host's state has been saved, instead of
            // throwing.
            transaction.commitAllowingStateLoss();
        }
    }
}
