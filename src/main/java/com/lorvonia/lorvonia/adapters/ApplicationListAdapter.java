/*
 * Shows a user's applications in a RecyclerView, grouped into a submitted section followed by a
 * withdrawn section, each opened by a header row, or else a single full-height empty card when
 * there are none. setApplications builds the grouped list in mApplicationsAndHeaders, where
 * headers are ApplicationListHeader objects stored alongside the Applicant entries. The
 * showingEmptyCard flag is kept in step by toggleEmptyCard and clearList, and it decides whether
 * getItemCount and getItemViewType describe the list or the lone card. Row taps and the empty
 * card's button are routed to the IApplicationListListener.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.Applicant;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;
import com.lorvonia.lorvonia.views.ApplicationListHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_APPLICATION = 1;
    /**
     * Returned for every position while the empty card is shown, never for an entry stored in the
     * list.
     */
    public static final int TYPE_EMPTY = 2;
    private static final String TAG = LogUtil.makeLogTag(ApplicationListAdapter.class);
    /**
     * Receives row taps and the empty card's button tap; the constructor requires it non-null and
     * the click handlers in onBindViewHolder call it without a check.
     */
    public IApplicationListListener mListener;
    private Context mContext;
    private RequestManager mGlideRequestManager;
    /**
     * Holds headers and applications in display order, so list indexes are adapter positions; it
     * is empty whenever showingEmptyCard is true.
     */
    private List<Applicant> mApplicationsAndHeaders;
    /**
     * During setApplications, the number of entries in the submitted section including its header,
     * which is also the index where the withdrawn section starts; zero means no submitted header
     * has been added yet.
     */
    private int submittedAppsCount = 0;
    /**
     * The same count for the withdrawn section, header included; these entries sit after all
     * submitted ones.
     */
    private int withdrawnAppsCount = 0;
    /**
     * True only while the lone empty card is the sole item; it is changed only through
     * toggleEmptyCard.
     */
    private boolean showingEmptyCard = false;

    public ApplicationListAdapter(Context context,
                                  RequestManager glideRequestManager,
                                  @NonNull IApplicationListListener listener) {
        mContext = context;
        mGlideRequestManager = glideRequestManager;
        mListener = listener;

        mApplicationsAndHeaders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        // getItemViewType only returns the three TYPE_ constants; any other type yields a null
        // holder.
        switch (viewType) {
            case TYPE_HEADER: {
                View vHeader = mInflater.inflate(R.layout.row_item_subheader, parent, false);
                holder = new HeaderViewHolder(vHeader);
                break;
            }
            case TYPE_APPLICATION: {
                // create a new view
                View applicationView = mInflater.inflate(R.layout.row_item_application, parent, false);
                holder = new ApplicationViewHolder(applicationView);
                break;
            }
            case TYPE_EMPTY: {
                // create a new view
                View vEmpty = mInflater.inflate(R.layout.row_item_empty, parent, false);
                // disable the shadow
                if (Build.VERSION.SDK_INT >= 21) {
                    // View elevation exists only from API 21, hence the version check.
                    vEmpty.setElevation(0);
                }
                // set the size to full screen height minus tabs and status bar height
                int statusBarHeight = 0;
                // getIdentifier returns 0 when the platform dimension is not found, which leaves
                // the status bar height at 0.
                int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
                }
                // Inflating with parent as root but without attaching gives the view layout params
                // from parent, so lp is not null here.
                ViewGroup.LayoutParams lp = vEmpty.getLayoutParams();
                // For example, with heightPixels 1920, the 48 dp converted to 144 px and a 72 px
                // status bar, the card is 1920 - 144 - 72 = 1704 px tall.
                lp.height = mContext.getResources().getDisplayMetrics().heightPixels
                        - (int) ScreenUtils.convertDpToPixels(mContext, 48)
                        - statusBarHeight;
                holder = new EmptyViewHolder(vEmpty);
                break;
            }
            default:
            {
                holder = null;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Dispatches on the holder's own type rather than on the position, so each cast below
        // matches the holder that onCreateViewHolder made for that type.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Header positions only ever hold the ApplicationListHeader objects inserted by
                // setApplications, so this cast holds for TYPE_HEADER.
                ApplicationListHeader header = (ApplicationListHeader) mApplicationsAndHeaders.get(position);
                headerViewHolder.mTitleText.setText(header.getTitle());
                break;
            }
            case TYPE_APPLICATION: {
                final ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) holder;
                // The click listener is replaced on each bind, so a tap always reports the
                // applicant this holder currently shows, even after recycling.
                final Applicant applicant = mApplicationsAndHeaders.get(position);
                // set row on click listener
                applicationViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onApplicationClicked(applicant);
                    }
                });

                Drawable statusDrawable;

                // Comparing from the literal is null-safe: a null status, like any value other
                // than withdrawn, gets the submitted icon.
                if ("withdrawn".equals(applicant.getHiringStatus())) {
                    statusDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_withdrawn_icon);
                } else {
                    statusDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_submitted_icon);
                }
                applicationViewHolder.mStatusImage.setImageDrawable(statusDrawable);

                // Without a role the image and details are hidden so a recycled holder shows
                // nothing from a previous row; the case is also reported.
                if (applicant.getRole() != null) {
                    // set image
                    applicationViewHolder.mCoverImage.setVisibility(View.VISIBLE);
                    ImageManager.setImage(mGlideRequestManager, applicationViewHolder.mCoverImage,
                            applicant.getRole().getImage(),
                            R.color.image_placeholder);

                    // set application title
                    if (applicant.getRole().getNiceName() != null) {
                        // Every view below is set VISIBLE or GONE in both branches, so a recycled
                        // holder never keeps the visibility left by another applicant.
                        applicationViewHolder.mTitleText.setText(applicant.getRole().getNiceName());
                        applicationViewHolder.mTitleText.setVisibility(View.VISIBLE);
                    } else {
                        applicationViewHolder.mTitleText.setVisibility(View.GONE);
                    }

                    // set brand name
                    if (applicant.getBrand() != null && applicant.getBrand().getName() != null) {
                        applicationViewHolder.mEmployerNameText.setText(applicant.getBrand().getName());
                        applicationViewHolder.mEmployerNameText.setVisibility(View.VISIBLE);
                    } else {
                        applicationViewHolder.mEmployerNameText.setVisibility(View.GONE);
                    }

                    // set divider
                    if (applicant.getBrand() != null
                            && applicant.getBrand().getName() != null
                            && applicant.getLocation() != null
                            && applicant.getLocation().getCity() != null) {
                        // The divider appears only when both the brand name and the city are
                        // shown, which is exactly when mEmployerNameText and mCityText are both
                        // made visible.
                        applicationViewHolder.mDividerText.setVisibility(View.VISIBLE);
                    } else {
                        applicationViewHolder.mDividerText.setVisibility(View.GONE);
                    }

                    // set city name
                    if (applicant.getLocation() != null && applicant.getLocation().getCity() != null) {
                        applicationViewHolder.mCityText.setText(applicant.getLocation().getCity());
                        applicationViewHolder.mCityText.setVisibility(View.VISIBLE);
                    } else {
                        applicationViewHolder.mCityText.setVisibility(View.GONE);
                    }

                } else {
                    applicationViewHolder.mCoverImage.setVisibility(View.GONE);
                    applicationViewHolder.mTitleText.setVisibility(View.GONE);
                    applicationViewHolder.mEmployerNameText.setVisibility(View.GONE);
                    applicationViewHolder.mDividerText.setVisibility(View.GONE);
                    applicationViewHolder.mCityText.setVisibility(View.GONE);
                    // The problem is reported rather than thrown, so the row still renders with
                    // only its status icon.
                    CrashManager.logException(
                            new NullPointerException("Application " + applicant.getId() + " job is null"));
                }

                break;
            }
            case TYPE_EMPTY: {
                final EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

                // set image
                try {
                    // The title, description and button are set after the try, so they appear
                    // whether or not the image loads.
                    emptyViewHolder.mIconImage.setImageResource(R.drawable.ic_no_applications);
                } catch (OutOfMemoryError e) {
                    // if we still run out of memory we'll just not show the image
                    emptyViewHolder.mIconImage.setVisibility(View.GONE);
                    CrashManager.logException(e);
                }
                // set title
                emptyViewHolder.mTitleText.setText(R.string.applications_no_applications_title);
                // set description
                emptyViewHolder.mDescText.setText(R.string.applications_no_applications_description);
                // set button
                emptyViewHolder.mButton.setText(R.string.applications_no_applications_button);
                // set button listener
                emptyViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onBrowseJobsClicked();
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // While the list is empty and the card is shown, one item is reported;
        // toggleEmptyCard(true) clears the list first, so the card is never counted together with
        // real entries.
        int itemCount = mApplicationsAndHeaders.size();

        if (itemCount == 0 && showingEmptyCard) {
            itemCount = 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // if we're only displaying an empty card
        if (showingEmptyCard) {
            // Every position maps to the card here, so the empty list is never read.
            return TYPE_EMPTY;
        }

        // Headers are told apart by their runtime class, because they are stored in the same list
        // as applications.
        return isListHeader(mApplicationsAndHeaders.get(position)) ? TYPE_HEADER : TYPE_APPLICATION;
    }

    // Determine if an application is actually a list header.
    private boolean isListHeader(Applicant application) {
        return (application instanceof ApplicationListHeader);
    }

    /**
     * Groups the items into submitted and withdrawn sections and inserts them, or shows the empty
     * card when the input is empty. Entries left over from an earlier call are cleared first and
     * an error is logged.
     */
    public void setApplications(List<Applicant> items) {

        // clear old list
        if (mApplicationsAndHeaders.size() != 0) {
            clearList();
            LogUtil.e(TAG, "Data was not cleared before setApplications");
        }

        // reset counters
        submittedAppsCount = 0;
        // Both counters start at zero on each call, so the first item of each section inserts that
        // section's header.
        withdrawnAppsCount = 0;

        if (items.size() != 0) {
            // The list is built separately and added in one step so that a single range insertion
            // can be notified. For example, for [submitted A, withdrawn B, submitted C]: A puts
            // the header at 0 and A at 1 (count 2); B puts the withdrawn header at 2 and B at 3
            // (withdrawn count 2); C goes to 2, which gives header, A, C, header, B.
            List<Applicant> sortedItems = new ArrayList<>();

            // add headers
            for (Applicant app : items) {
                // Items with a null status are left out of the list entirely.
                if (app.getHiringStatus() != null) {
                    switch (app.getHiringStatus()) {
                        case "opened":
                        case "submitted":
                        // Any status other than withdrawn, unknown ones included, lands in the
                        // submitted section; Java still matches the withdrawn label below even
                        // though default comes first.
                        default:
                            // if we haven't yet added the heading for submitted
                            if (submittedAppsCount == 0) {
                                // show list header "Submitted"
                                sortedItems.add(0, new ApplicationListHeader(mContext.getString(R.string.applications_list_submitted)));
                                submittedAppsCount = 1;
                            }
                            // add the current item to the correct section of the list
                            sortedItems.add(submittedAppsCount++, app);
                            break;
                        // The withdrawn header goes right after the submitted section and
                        // withdrawn items follow it, so each later submitted insert shifts this
                        // whole section down by one.
                        case "withdrawn":
                            // if we haven't yet added the heading for withdrawn
                            if (withdrawnAppsCount == 0) {
                                // show list header "Withdrawn"
                                sortedItems.add(submittedAppsCount, new ApplicationListHeader(mContext.getString(R.string.applications_list_withdrawn)));
                                withdrawnAppsCount = 1;
                            }
                            // add the current item to the correct section of the list
                            sortedItems.add(submittedAppsCount + withdrawnAppsCount++, app);
                            break;
                    }
                }
            }

            // add sorted list
            mApplicationsAndHeaders.addAll(sortedItems);
            // Any empty card is removed (a removal at 0) before the new rows are announced, so
            // each notification matches the adapter's count at that step.
            toggleEmptyCard(false);
            // update list
            notifyItemRangeInserted(0, mApplicationsAndHeaders.size());
        } else {
            // The list was already cleared above, so only the card needs to appear.
            toggleEmptyCard(true);
        }

    }

    public void setApplications(Applicant[] applications) {
        // Copies the array into a growable list and delegates to the List overload.
        setApplications(new ArrayList<>(Arrays.asList(applications)));
    }

    /**
     * Removes every entry and notifies that range. With nothing to remove it hides the empty card
     * instead, so calling it on an empty adapter takes the card away too.
     */
    public void clearList() {
        // Read before clearing, because the notification needs the old size.
        int removedCount = mApplicationsAndHeaders.size();
        mApplicationsAndHeaders.clear();
        // if nothing was deleted, hide the empty card
        if (removedCount == 0) {
            toggleEmptyCard(false);
        } else {
            notifyItemRangeRemoved(0, removedCount);
        }
    }

    /**
     * Switches the lone empty card on or off and does nothing when the state already matches.
     * Turning it on first clears any rows, so the card is never shown alongside entries.
     */
    public void toggleEmptyCard(boolean show) {
        // only act if change
        if (showingEmptyCard != show) {
            if (show) {
                // showingEmptyCard is still false here, so getItemCount is the plain list size,
                // and clearList with rows present removes them without calling back into
                // toggleEmptyCard.
                if (getItemCount() > 0)
                    clearList();
                showingEmptyCard = true;
                // The flag is set before the notification so that getItemCount already reports the
                // card's single item.
                notifyItemInserted(0);
            } else {
                showingEmptyCard = false;
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * True only for application rows whose status is non-null and not withdrawn; headers, the
     * empty card and withdrawn rows all return false.
     */
    public boolean isSwipable(int position) {
        if (getItemViewType(position) == TYPE_APPLICATION) {
            Applicant app = mApplicationsAndHeaders.get(position);
            return app.getHiringStatus() != null && !app.getHiringStatus().equals("withdrawn");
        }
        return false;
    }

    /**
     * Returns the raw entry, which may be a header; it throws for a position outside the list,
     * including position 0 while the empty card is shown.
     */
    public Applicant getApplication(int position) {
        return mApplicationsAndHeaders.get(position);
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ApplicationViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a view group
        public LinearLayout mContainer;
        public ImageView mCoverImage;
        public ImageView mStatusImage;
        public TextView mTitleText;
        public TextView mTimeText;
        public TextView mEmployerNameText;
        public TextView mDividerText;
        public TextView mCityText;

        /**
         * Looks up each child by id in row_item_application; findViewById returns null for an id
         * that the layout lacks.
         */
        public ApplicationViewHolder(View v) {
            super(v);
            mContainer = (LinearLayout) v.findViewById(R.id.container_application);
            mCoverImage = (ImageView) v.findViewById(R.id.img_cover);
            mStatusImage = (ImageView) v.findViewById(R.id.img_status);
            mTitleText = (TextView) v.findViewById(R.id.txt_title);
            mTimeText = (TextView) v.findViewById(R.id.txt_time);
            mEmployerNameText = (TextView) v.findViewById(R.id.txt_employer_name);
            mDividerText = (TextView) v.findViewById(R.id.txt_divider);
            mCityText = (TextView) v.findViewById(R.id.txt_city);
        }

    }

    /**
     * Provide a reference to the views for the emtpy card
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a view group
        public ImageView mIconImage;
        public TextView mTitleText;
        public TextView mDescText;
        public Button mButton;

        public EmptyViewHolder(View v) {
            super(v);
            mIconImage = (ImageView) v.findViewById(R.id.img_empty_icon);
            mTitleText = (TextView) v.findViewById(R.id.txt_empty_title);
            mDescText = (TextView) v.findViewById(R.id.txt_empty_description);
            mButton = (Button) v.findViewById(R.id.btn_empty_action);
        }
    }

    /**
     * Provide a reference to the views for each header item
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a view group
        public TextView mTitleText;

        public HeaderViewHolder(View v) {
            super(v);
            mTitleText = (TextView) v.findViewById(R.id.txt_subheader);
        }
    }

    /**
     * Called from the click handlers set in onBindViewHolder.
     */
    public interface IApplicationListListener {
        /**
         * Receives the applicant bound to the tapped row.
         */
        void onApplicationClicked(Applicant applicant);

        /**
         * Fired by the empty card's button.
         */
        void onBrowseJobsClicked();
    }
}
