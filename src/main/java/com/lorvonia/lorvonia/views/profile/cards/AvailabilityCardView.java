/*
 * Builds a profile card that charts a user's weekly availability as a header plus seven weekday
 * rows, each with four time slots. The constructor stores the listener and read-only flag, and
 * setupCardView inflates the layout and creates the rows once. refresh, which can be called again
 * with a new Session, writes each AvailabilityDay into the matching row and schedules
 * toggleEmptyState to choose between the chart and the empty state with its action button. Clicks
 * on whichever views got this card as their listener reach the listener as onAvailabilityClicked,
 * and in read-only mode no view gets it.
 */
package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.session.Session;
import com.lorvonia.lorvonia.models.api.user.AvailabilityDay;
import com.lorvonia.lorvonia.models.api.user.User;
import com.lorvonia.lorvonia.views.AvailabilityChartBodyView;
import com.lorvonia.lorvonia.views.AvailabilityChartHeaderView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class AvailabilityCardView extends BaseProfileParentCard implements View.OnClickListener {
	// IInterface properties
	private IAvailabilityCardView mListener;

	// Content Views
	private List<AvailabilityChartBodyView> mDays;
	private LinearLayout mChildContainer;
	private ImageView mRequiredIcon;
	private LinearLayout mEmptyContainer;
	private Button mActionButton;

	/**
	 * setReadOnly runs before setupCardView and refresh, so the flag is already set when the
	 * posted toggleEmptyState reads it. With a null session the card keeps its inflated defaults
	 * until refresh is called.
	 */
	public AvailabilityCardView(Context context, @Nullable Session session, IAvailabilityCardView listener, boolean isReadOnly) {
		super(context);
		this.mListener = listener;

		setReadOnly(isReadOnly);
		setupCardView();
		if(session != null) refresh(session);
	}


	private void setupCardView() {
		LayoutInflater.from(getContext()).inflate(R.layout.row_profile_detail_availability, this);

		mChildContainer = (LinearLayout) findViewById(R.id.container_chart);
		mEmptyContainer = (LinearLayout) findViewById(R.id.container_details_empty);
		mActionButton = (Button) findViewById(R.id.btn_action);

		mRequiredIcon = (ImageView) findViewById(R.id.img_required);

		// getShortWeekdays uses the default locale and is indexed by Calendar day constants, 1 for
		// Sunday through 7 for Saturday, with index 0 unused. So mDays.get(0) is Sunday and
		// mDays.get(6) is Saturday.
		DateFormatSymbols symbols = new DateFormatSymbols();
		String[] dayNames = symbols.getShortWeekdays();

		mDays = new ArrayList<>();
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[1], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[2], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[3], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[4], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[5], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[6], true));
		mDays.add(new AvailabilityChartBodyView(getContext(), dayNames[7], true));

		// The header is added first so it sits above the seven day rows in the vertical container.
		mChildContainer.addView(new AvailabilityChartHeaderView(getContext()));

		for(AvailabilityChartBodyView day : mDays) {
			mChildContainer.addView(day);
		}
	}


	/**
	 * This method shows or hides a flag on the children rows inside
	 * @param flagVisibility View.VISIBLE / View.GONE
	 */
	public void setFlagVisibility(int flagVisibility) {
		mRequiredIcon.setVisibility(flagVisibility);
	}

	/**
	 * Gets the current state of the flag visibility.
	 * @return Currently set flag visibility
	 */
	public int getFlagVisibility() {
		return mRequiredIcon.getVisibility();
	}

	/**
	 * Sets a flag icon for the entire container.  This will be consistent for any flagged children
	 * specific to this instance.
	 * @param context From the calling class
	 * @param icon Ref to new icon to show
	 */
	public void setFlagIcon(Context context, @DrawableRes int icon) {
		mRequiredIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
	}


	@Override
	public void refresh(Session session) {
		final User user = session.getUser();

		if(user != null) {
			// Posted to the container's message queue, so the switch between chart and empty state
			// happens after refresh returns, while the row updates below take effect at once.
			mChildContainer.post(new Runnable() {
				@Override
				public void run() {
					toggleEmptyState(user.hasAvailabilityDaysSet());
				}
			});

			// When no days are set, the rows keep whatever they last showed, and only the posted
			// toggle hides them.
			if(user.getAvailability() != null && user.getAvailability().getDays() != null && user.hasAvailabilityDaysSet()) {
				AvailabilityDay[] availability = user.getAvailability().getDays();

				AvailabilityChartBodyView lastView = null;
				// Entry i fills row i, so the array is read Sunday first and may hold at most
				// seven entries, the number of rows. With fewer entries the trailing rows are left
				// as they were.
				for(int i = 0; i < availability.length; i++) {
					// Slots: 1 morning, 2 afternoon, 3 evening, 4 overnight
					mDays.get(i).setAvailability(1, availability[i].getMorning());
					mDays.get(i).setAvailability(2, availability[i].getAfternoon());
					mDays.get(i).setAvailability(3, availability[i].getEvening());
					mDays.get(i).setAvailability(4, availability[i].getOvernight());
					mDays.get(i).setVisibility(VISIBLE);
					mDays.get(i).setShadedBackground();
					mDays.get(i).refreshAll();

					lastView = mDays.get(i);
				}

				// Only the last filled row gets the bottom-row shading. For example, five entries
				// give Thursday the bottom style and leave the earlier rows with the plain
				// shading.
				if(lastView != null) lastView.setBottomRowShadedBackground();

			}
		}

	}

	@Override
	public void onClick(View v) {
		// Send Click Event
		if(mListener != null) mListener.onAvailabilityClicked();
	}


	/*****************
	 * Toggler
	 *****************/

	private void toggleEmptyState(boolean showChart) {
		if(showChart) {
			mChildContainer.setVisibility(VISIBLE);
			mEmptyContainer.setVisibility(GONE);
			mActionButton.setVisibility(GONE);

			// In read-only mode no click listener is attached, so taps on the chart reach no one.
			if(!isReadOnly()) mChildContainer.setOnClickListener(this);

		} else {
			mChildContainer.setVisibility(GONE);

			// Read-only with no days set hides the chart, the empty message and the button alike.
			if(!isReadOnly()) {
				mEmptyContainer.setVisibility(VISIBLE);
				mActionButton.setVisibility(VISIBLE);

				mEmptyContainer.setOnClickListener(this);
				mActionButton.setOnClickListener(this);
			} else {
				mEmptyContainer.setVisibility(GONE);
				mActionButton.setVisibility(GONE);
			}
		}

	}


	/*****************
	 * Interface
	 *****************/

	public interface IAvailabilityCardView {
		void onAvailabilityClicked();
	}
}
