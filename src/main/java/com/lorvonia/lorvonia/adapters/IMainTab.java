/*
 * Contract that MainPagerAdapter checks tab fragments against to read each tab's title, type,
 * search support and refresh layout.
 */
package com.lorvonia.lorvonia.adapters;

import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;

public interface IMainTab {
    @StringRes int getTabTitleResource();
    MainPagerAdapter.TabTypes getTabType();
    boolean isSearchable();
    SwipeRefreshLayout getSwipeRefreshLayout();
}
