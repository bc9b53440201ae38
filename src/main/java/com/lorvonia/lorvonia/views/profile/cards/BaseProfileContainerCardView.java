package com.lorvonia.lorvonia.views.profile.cards;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

/** BaseProfileContainerCardView
 * <p>
 * This is the base container for all standard models - Education, WorkHistory, Certifications.   Shared functionality is added here and
 * information can be added into the childContainer view
 */

public abstract class BaseProfileContainerCardView extends BaseProfileParentCard {

	// Cards that extend this will register rows in this container to add to the vertical layout
	protected LinearLayout mChildContainer;

	// Content Views
	protected TextView mTitleText;
	protected ImageView mRequiredIcon;
	protected Button mActionButton;

	// Empty State Props
	protected LinearLayout mEmptyContainer;
	protected ImageView mEmptyThumbnail;
	protected TextView mEmptyMessage;


	/**
	 * Inflates the shared card layout and binds the common views; subclasses then set title,
	 * button and listeners.
	 */
	public BaseProfileContainerCardView(Context context) {
		super(context);

		inflate(getContext(), R.layout.row_profile_parent_card, this);

		mChildContainer = (LinearLayout) findViewById(R.id.container_details);
		mTitleText = (TextView) findViewById(R.id.txt_title);

		mRequiredIcon = (ImageView) findViewById(R.id.img_required);
		mActionButton = (Button) findViewById(R.id.btn_action);

		mEmptyContainer = (LinearLayout) findViewById(R.id.container_details_empty);
		mEmptyThumbnail = (ImageView) findViewById(R.id.img_details_empty);
		mEmptyMessage = (TextView) findViewById(R.id.txt_empty_message);

		// getEmptyDrawableRes and getEmptyStringRes are called from this constructor, before the
		// subclass constructor body runs, so overrides must not depend on subclass fields.
		mEmptyThumbnail.setImageResource(getEmptyDrawableRes());
		mEmptyMessage.setText(getEmptyStringRes());
	}


	/**
	 * This method passes a row layout into the parent container body
	 * @param profileRow Instance of the profile row
	 */
	public void addProfileChild(View profileRow) {
		mChildContainer.addView(profileRow);
	}

	/**
	 * This method takes the current child container and clears out all children rows.
	 */
	public void clearContainer() {
		mChildContainer.removeAllViews();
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


	public void setEmptyStateVisibility(boolean isVisible) {
		// The empty state stays hidden in read-only mode even when requested, so read-only cards
		// never show it.
		mEmptyContainer.setVisibility(isVisible && !isReadOnly() ? VISIBLE : GONE);
	}

	public abstract int getEmptyStringRes();

	public abstract int getEmptyDrawableRes();
}
