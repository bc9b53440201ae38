/*
 * Shared base for fragments that list the user's job applications in a swipe-to-refresh
 * RecyclerView. onCreate builds the adapter once per fragment, and onCreateView binds the views.
 * onActivityCreated then wires the refresh listener, adapter, layout manager, decoration and
 * animator. Subclasses implement requestApplications; TabApplicationListFragment's version ends in
 * updateAdapter, which stops the spinner and marks the fragment prepared. Requests carry
 * VOLLEY_REQUEST_TAG and are cancelled in onStop and onDestroy, and view references are cleared in
 * onDestroyView.
 */
package com.lorvonia.lorvonia.fragments.applicationlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.MainActivity;
import com.lorvonia.lorvonia.adapters.ApplicationListAdapter;
import com.lorvonia.lorvonia.controls.animators.SimpleFadeInItemAnimator;
import com.lorvonia.lorvonia.decorators.ApplicationItemDecoration;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.List;

public abstract class BaseApplicationListFragment extends BaseFragment implements ApplicationListAdapter.IApplicationListListener {
    private static final String TAG = LogUtil.makeLogTag(BaseApplicationListFragment.class);
    /**
     * Tag attached to application requests so that onStop and onDestroy can cancel all of them by
     * tag.
     */
    protected static final String VOLLEY_REQUEST_TAG = "request_ApplicationsTabFragment";

    protected ApplicationListAdapter mApplicationListAdapter;
    private RequestManager mGlideRequestManager;
    protected FrameLayout mMainContainer;
    protected SwipeRefreshLayout mApplicationsSwipeRefresh;
    protected RecyclerView mApplicationsList;

    /**
     * Becomes true once updateAdapter runs, or when onStart finds the user unauthorized. While it
     * is false, each onStart reruns checkAuthentication.
     */
    private boolean isFragmentPrepared = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide is bound to this fragment. The adapter is created here once, so it outlives view
        // recreation and keeps its data across it.
        mGlideRequestManager = Glide.with(this);
        mApplicationListAdapter = new ApplicationListAdapter(getActivity(), mGlideRequestManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_applications_tab, container, false);
        mMainContainer = rootView.findViewById(R.id.container_main);
        mApplicationsSwipeRefresh = rootView.findViewById(R.id.swipe_refresh_applications);
        mApplicationsList = rootView.findViewById(R.id.list_applications);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mApplicationsSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while logged out only stops the spinner and loads nothing.
                if (getAuthenticationManager().isAuthorized(getSession())) {
                    requestApplications();
                } else {
                    mApplicationsSwipeRefresh.setRefreshing(false);
                }
            }
        });
        mApplicationsSwipeRefresh.setColorSchemeResources(R.color.primary, R.color.secondary, R.color.accent);

        // The list view is new after each onCreateView, so the adapter from onCreate is attached
        // to it here.
        if (mApplicationsList.getAdapter() == null) {
            mApplicationsList.setAdapter(mApplicationListAdapter);
        }
        final LinearLayoutManager recyclerViewApplicationLayoutManager = new LinearLayoutManager(getActivity());
        mApplicationsList.setLayoutManager(recyclerViewApplicationLayoutManager);
        mApplicationsList.addItemDecoration(new ApplicationItemDecoration(getActivity()));
        mApplicationsList.setItemAnimator(new SimpleFadeInItemAnimator());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Authentication is checked on each start until a load finishes or the user is found
        // logged out. updateAdapter also sets this flag, so a load that finished earlier stops the check here.
        if (!isFragmentPrepared) {
            checkAuthentication();
            // Logged in: the flag stays false until updateAdapter sets it. Logged out: the flag
            // becomes true now, so later starts skip checkAuthentication even after a login,
            // unless something calls it directly.
            isFragmentPrepared = !getAuthenticationManager().isAuthorized(getSession());
        }
    }

    @Override
    public void onStop() {
        // Cancelling before the stop keeps Volley from delivering responses for this tag after the
        // fragment has stopped.
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the view references; the adapter is kept and reattached in the next
        // onActivityCreated.
        mMainContainer = null;
        mApplicationsSwipeRefresh = null;
        mApplicationsList = null;
        mGlideRequestManager = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.lorvonia.lorvonia.managers.network.RequestManager.getInstance().cancelAll(VOLLEY_REQUEST_TAG);
    }

    public boolean getIsFragmentPrepared() {
        return isFragmentPrepared;
    }

    protected void updateAdapter(List<Applicant> applicantList) {
        // A null list keeps the adapter's current data, but still marks the fragment prepared and
        // stops the spinner. The swipe view must still exist when this runs.
        isFragmentPrepared = true;
        //Only update our data if a list was parsed.
        if (applicantList != null) {
            mApplicationListAdapter.setApplications(applicantList);
        }
        mApplicationsSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onBrowseJobsClicked() {
        // Ignored when the host is any other activity.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showJobsTab();
        }
    }

    @Override
    public void onApplicationClicked(Applicant applicant) {
        // Tapping an application shows an information dialog; its OK button opens the application
        // through MainActivity.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.applications_dialog_withdraw_title)
                .setMessage(R.string.applications_dialog_withdraw_message)
                .setPositiveButton(R.string.general_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).onApplicationClicked(applicant);
                            }
                        }).show();
    }

    /**
     * Checks if we're logged in.
     * If so, we load/reload our list. If not, we show the empty card.
     */
    public void checkAuthentication() {
        // Clearing first means a logged-out user sees only the empty card.
        mApplicationListAdapter.clearList();
        if (getAuthenticationManager().isAuthorized(getSession())) {
            requestApplications();
        } else {
            mApplicationListAdapter.toggleEmptyCard(true);
        }
    }

    public abstract void requestApplications();

}
