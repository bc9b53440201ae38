/*
 * Shows one job role as a column of cards: about, description, location and managers. newInstance
 * puts the role into the arguments as a Parcelable, and onCreateView reads it again, inflates the
 * layout and builds the parent and child row factories. onViewCreated uses those factories to fill
 * each parent card with child views and append it to the container. The location child receives
 * this fragment, and onMapReady later places a marker at the role's coordinates. onDestroyView
 * drops the view-bound fields when the view goes away.
 */
package com.lorvonia.lorvonia.fragments.jobdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.factories.job.JobChildRowViewFactory;
import com.lorvonia.lorvonia.factories.job.JobChildRowViewFactory.JobChildSectionTypes;
import com.lorvonia.lorvonia.factories.job.JobParentRowViewFactory;
import com.lorvonia.lorvonia.factories.job.JobParentRowViewFactory.JobSectionTypes;
import com.lorvonia.lorvonia.fragments.BaseFragment;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.views.JobParentContainerCard;

import java.util.List;

/*
 * Displays job details
 */

public class JobDetailsFragment extends BaseFragment implements OnMapReadyCallback {


	// Bundle arguments
	private static final String		BUNDLE_JOB				= "com.lorvonia.lorvonia.job_details_fragment.bundle.job";


	private JobParentRowViewFactory	mParentFactory;
	private JobChildRowViewFactory	mChildFactory;
	private LinearLayout			mCardsContainer;
	private Role					mRole;
	/**
	 * Kept from onCreateView so that the location child built in onViewCreated receives the same
	 * saved-state bundle.
	 */
	private Bundle					mSavedInstanceState;
	private RequestManager			mGlideRequestManager;
	private NestedScrollView mScrollView;

	public static JobDetailsFragment newInstance(Role role) {
		JobDetailsFragment fragment = new JobDetailsFragment();

		Bundle args = new Bundle();
		args.putParcelable(BUNDLE_JOB, role);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRole = getArguments().getParcelable(BUNDLE_JOB);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSavedInstanceState = savedInstanceState;
		mRole = getArguments().getParcelable(BUNDLE_JOB);

		View view = inflater.inflate(R.layout.fragment_job_details, container, false);

		// Ties image loading to this fragment's lifecycle; the child factory is given this
		// manager.
		mGlideRequestManager = Glide.with(this);
		mParentFactory = new JobParentRowViewFactory(getActivity());
		mChildFactory = new JobChildRowViewFactory(getContext(), mGlideRequestManager);

		mCardsContainer = (LinearLayout) view.findViewById(R.id.container_cards);
		mScrollView = (NestedScrollView) view.findViewById(R.id.scroll_main);
		// Turns off the framework's saving and restoring of this scroll view's state, so its
		// scroll position is not restored along with the view.
		mScrollView.setSaveEnabled(false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cards are appended in this order, which is the order they appear on screen.
		JobParentContainerCard aboutCard = mParentFactory.getView(JobSectionTypes.ABOUT, R.string.jobs_details_about);
		View aboutView = mChildFactory.getView(JobChildSectionTypes.ABOUT, mRole);
		aboutCard.addJobChild(aboutView);
		mCardsContainer.addView(aboutCard);

		JobParentContainerCard descriptionCard = mParentFactory.getView(JobSectionTypes.DESCRIPTION, R.string.jobs_details_description);
		View descriptionView = mChildFactory.getView(JobChildSectionTypes.DESCRIPTION, mRole);
		descriptionCard.addJobChild(descriptionView);
		mCardsContainer.addView(descriptionCard);

		JobParentContainerCard locationCard = mParentFactory.getView(JobSectionTypes.LOCATION, R.string.jobs_details_location);
		// Only the location child gets the saved state and this fragment, which implements
		// OnMapReadyCallback.
		View locationView = mChildFactory.getView(JobChildSectionTypes.LOCATION, mRole, mSavedInstanceState, this);
		locationCard.addJobChild(locationView);
		mCardsContainer.addView(locationCard);

		JobParentContainerCard managersCard = mParentFactory.getView(JobSectionTypes.MANAGERS, R.string.jobs_details_managers);
		List<View> managerViews = mChildFactory.getViews(JobChildSectionTypes.MANAGERS, mRole);
		// A null list or an empty one leaves the managers card out. With two manager views, both
		// go into the card and the card is appended last.
		if (managerViews != null) {
			for (View managerView : managerViews) {
				managersCard.addJobChild(managerView);
			}
			if (managerViews.size() > 0) {
				mCardsContainer.addView(managersCard);
			}
		}
	}

	@Override
	public void onDestroyView() {
        mScrollView = null;
		mCardsContainer = null;
		mParentFactory = null;
		mChildFactory = null;
		mSavedInstanceState = null;
		// Cleared with the view and read again in onCreateView, so an onMapReady after the view is
		// gone finds it null and draws nothing.
		mRole = null;
		mGlideRequestManager = null;
		super.onDestroyView();
	}


	@Override
	public void onMapReady(GoogleMap map) {
		// Every link in the chain must be present. A role with no location, or with a missing
		// latitude or longitude, leaves the map untouched.
		if (mRole != null && mRole.getLocation() != null && mRole.getLocation().getLatitude() != null && mRole.getLocation().getLongitude() != null) {
			LatLng location = new LatLng(mRole.getLocation().getLatitude(), mRole.getLocation().getLongitude());
			map.getUiSettings().setMapToolbarEnabled(false);
			map.addMarker(new MarkerOptions().position(location));
			// newLatLng moves only the camera target and keeps the current zoom, and moveCamera
			// jumps there without animation. For 51.5, -0.12, the marker and the map centre both
			// sit at that point.
			map.moveCamera(CameraUpdateFactory.newLatLng(location));
		}
	}
}
