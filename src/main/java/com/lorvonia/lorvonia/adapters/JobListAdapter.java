/*
 * Feeds a RecyclerView job list that starts with up to four optional leading items, always in the
 * order featured jobs card, role category carousel card, brands carousel card and location-off
 * prompt, followed by the entries of mDataset. Roles arrive through addRoles or addJobs, which
 * insert JobListHeader entries wherever consecutive distances cross a cutoff, so mDataset mixes
 * headers and jobs. getItemCount, getItemViewType, getRole, resetJobs, getLocationOffPosition and
 * openJobDetails each translate between list positions and dataset indexes by counting which
 * leading items exist, so all of them must agree with that fixed order. The insert methods and
 * toggleLocationOffView change that set of leading items and notify the positions that match it.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.activities.JobDetailsActivity;
import com.lorvonia.lorvonia.helpers.LocalizationHelper;
import com.lorvonia.lorvonia.managers.CrashManager;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.models.client.job.JobListHeader;
import com.lorvonia.lorvonia.utils.DeviceUtil;
import com.lorvonia.lorvonia.utils.LogUtil;
import com.lorvonia.lorvonia.utils.ScreenUtils;
import com.lorvonia.lorvonia.views.BrandsCarouselCard;
import com.lorvonia.lorvonia.views.CarouselItemView;
import com.lorvonia.lorvonia.views.FeaturedJobsCarouselCard;
import com.lorvonia.lorvonia.views.RoleCategoryCarouselCard;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtil.makeLogTag(JobListAdapter.class);
    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders;
     * TYPE_SEARCH_CAROUSEL_CARD is the type used for the role category carousel card.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_JOB = 1;
    public static final int TYPE_SEARCH_CAROUSEL_CARD = 2;
    public static final int TYPE_LOCATION_OFF_VIEW = 3;
    public static final int TYPE_FEATURED_JOBS_CARD = 4;
    public static final int TYPE_BRANDS_CAROUSEL_CARD = 5;

    /**
     * Jobs and JobListHeader entries in display order, placed after the leading items; the offset
     * between a list position and an index here is the number of leading items present.
     */
    private List<Role> mDataset = new ArrayList<>();
    /**
     * Source lists for the two carousel cards; onBindViewHolder rebuilds each carousel's children
     * from them on every bind.
     */
    private List<NewBrand> mBrandsList = new ArrayList<>();
    private List<RoleCategory> mRoleCategories = new ArrayList<>();
    /**
     * True when the stored distance unit flag equals 1; it is read again before formatting each
     * distance and before choosing cutoffs, so a changed setting is picked up.
     */
    private boolean mIsPrefImperial;
    private Context mContext;
    /**
     * Location text appended, bold and coloured, to the location-off prompt; null or empty makes
     * the prompt show its default text instead.
     */
    private String mLocationBeingUsed;
    private RequestManager mGlideRequestManager;

    /**
     * Each card is a single view instance owned by the adapter and handed to its view holder; null
     * means that card is not in the list and takes no position.
     */
    private FeaturedJobsCarouselCard mFeaturedJobsCard;
    private RoleCategoryCarouselCard mRoleCategoryCarouselCard;
    private BrandsCarouselCard mBrandsCarouselCard;

    /**
     * Whether the location-off prompt occupies a leading slot; it counts toward every position
     * offset used in this adapter.
     */
    private boolean isLocationOffViewEnabled = false;
    private LocationOffViewListener mLocationOffViewListener;

    /**
     * The pill colors stay unused until setCustomPillColors fills both and sets the flag.
     */
    private boolean isCustomPillColorSet = false;
    private Integer pillBgColor;
    private Integer pillFgColor;

    public JobListAdapter(Context context, RequestManager glideRequestManager) {
        mContext = context;
        mGlideRequestManager = glideRequestManager;
        // A flag value of 1 selects imperial units; any other value selects metric.
        mIsPrefImperial = (SharedPrefManager.getDistanceUnitFlag(mContext) == 1);
    }

    public void setLocationOffViewListener(LocationOffViewListener listener) {
        // The listener is kept only while the prompt is enabled, so toggleLocationOffView(true,
        // ...) must run first; otherwise the listener is logged and dropped.
        if (isLocationOffViewEnabled) {
            mLocationOffViewListener = listener;
        } else {
            LogUtil.e(TAG, "Cannot set listener! Location off view is disabled");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Card types wrap the adapter's own card instance instead of inflating a layout, so each
        // card is backed by that one view; the prompt, header and job rows are inflated fresh per
        // holder.
        LayoutInflater LF = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_SEARCH_CAROUSEL_CARD:
                // Role category carousel card within the jobs list
                holder = new RoleCategoryCardViewHolder(mRoleCategoryCarouselCard);
                break;
            case TYPE_LOCATION_OFF_VIEW:
                View vLocOffView = LF.inflate(R.layout.row_location_off_warning, parent, false);
                holder = new LocationOffViewHolder(vLocOffView);
                break;
            case TYPE_FEATURED_JOBS_CARD:
                holder = new FeaturedJobsCardViewHolder(mFeaturedJobsCard);
                break;
            case TYPE_HEADER:
                View vHeader = LF.inflate(R.layout.row_item_subheader, parent, false);
                holder = new HeaderViewHolder(vHeader);
                break;
            case TYPE_JOB:
                View vJob = LF.inflate(R.layout.row_item_job, parent, false);
                holder = new JobViewHolder(vJob);
                break;
            case TYPE_BRANDS_CAROUSEL_CARD:
                holder = new BrandsCarouselCardViewHolder(mBrandsCarouselCard);
                break;
            // Any unknown type falls back to a job row.
            default: {
                View v = LF.inflate(R.layout.row_item_job, parent, false);
                holder = new JobViewHolder(v);
                break;
            }
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position p among the leading slots takes the p-th card that exists in the fixed order
        // featured, role category, brands, location-off. Example: with only the role category card
        // and the prompt, position 0 is TYPE_SEARCH_CAROUSEL_CARD, position 1 is
        // TYPE_LOCATION_OFF_VIEW, and position 2 onward maps to the dataset.
        int retval;

        final boolean featuredJobsCardExists = (mFeaturedJobsCard != null);
        final boolean searchCardExists = (mRoleCategoryCarouselCard != null);
        final boolean brandsCardExists = (mBrandsCarouselCard != null);

        if (position == 0 && featuredJobsCardExists) {
            retval = TYPE_FEATURED_JOBS_CARD;

        } else if (position == 0 && searchCardExists) {
            retval = TYPE_SEARCH_CAROUSEL_CARD;

        } else if (position == 0 && brandsCardExists) {
            retval = TYPE_BRANDS_CAROUSEL_CARD;

        } else if (position == 0 && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 1 && featuredJobsCardExists && searchCardExists) {
            retval = TYPE_SEARCH_CAROUSEL_CARD;

        } else if (position == 1 && featuredJobsCardExists && brandsCardExists) {
            retval = TYPE_BRANDS_CAROUSEL_CARD;

        } else if (position == 1 && featuredJobsCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 1 && searchCardExists && brandsCardExists) {
            retval = TYPE_BRANDS_CAROUSEL_CARD;

        } else if (position == 1 && searchCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 1 && brandsCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 2 && featuredJobsCardExists && searchCardExists && brandsCardExists) {
            retval = TYPE_BRANDS_CAROUSEL_CARD;

        } else if (position == 2 && featuredJobsCardExists && searchCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 2 && featuredJobsCardExists && brandsCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 2 && searchCardExists && brandsCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (position == 3 && featuredJobsCardExists && searchCardExists && brandsCardExists && isLocationOffViewEnabled) {
            retval = TYPE_LOCATION_OFF_VIEW;

        } else if (isListHeader(position)) {
            retval = TYPE_HEADER;

        } else {
            retval = TYPE_JOB;
        }

        return retval;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int layoutPosition) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                HeaderViewHolder headerVH = (HeaderViewHolder) holder;
                // The header row shows the title of the JobListHeader found at this position
                // through getRole.
                headerVH.mTitleText.setText(getRole(layoutPosition).getTitle());
                // getItemCount minus the dataset size is the first dataset position, so a header
                // at the very top of the jobs gets no top margin and later headers get
                // spacing_medium; both branches set the margin because a recycled holder keeps its
                // previous value.
                if (layoutPosition == (getItemCount() - mDataset.size())) {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) headerVH.mTitleText.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    headerVH.mTitleText.setLayoutParams(params);
                } else {
                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) headerVH.mTitleText.getLayoutParams();
                    params.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.spacing_medium), 0, 0);
                    headerVH.mTitleText.setLayoutParams(params);
                }
                break;
            }

            case TYPE_JOB: {
                // Every optional row below sets its visibility in both branches, since a recycled
                // holder may still show text from the role it was last bound to.
                JobViewHolder jobVH = (JobViewHolder) holder;
                final Role role = getRole(layoutPosition);

                // Job item onClick
                jobVH.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler reads the holder's current adapter position at click
                        // time, not the position it was bound at.
                        openJobDetails(holder.getAdapterPosition());
                    }
                });

                // Displays the role's title
                if (role.getNiceName() != null) {
                    jobVH.mTitleText.setText(role.getNiceName());
                    jobVH.mTitleText.setVisibility(View.VISIBLE);
                } else {
                    jobVH.mTitleText.setVisibility(View.GONE);
                }

                // Brand's name row
                if (role.getBrand() != null && role.getBrand().getName() != null) {
                    jobVH.mEmployerNameText.setText(role.getBrand().getName());
                    jobVH.mEmployerNameText.setVisibility(View.VISIBLE);
                } else {
                    jobVH.mEmployerNameText.setVisibility(View.GONE);
                }

                // Job's distance row
                if (role.getDistance() != null) {
                    // Re-read the distance unit setting, it may have changed while the list was loaded
                    mIsPrefImperial = (SharedPrefManager.getDistanceUnitFlag(mContext) == 1);

                    // The formatted text is built from the role's distance and the unit choice
                    // just read.
                    String distance = LocalizationHelper.getFormattedDistanceAway(mContext, role.getDistance(),
                            mIsPrefImperial);
                    jobVH.mDistanceText.setText(distance);
                    jobVH.mDistanceText.setVisibility(View.VISIBLE);
                } else {
                    jobVH.mDistanceText.setVisibility(View.GONE);
                }

                // Job's wage row
                if (role.getSalary() != null && role.getSalary().getRate() != null) {
                    // The salary supplies both a format string resource and the formatted rate
                    // that fills it; without a rate the wage row is hidden.
                    String wage = String.format(mContext.getString(role.getSalary().getSalaryStringResource()),
                            role.getSalary().getFormattedRate());
                    jobVH.mWageText.setText(wage);
                    jobVH.mWageText.setVisibility(View.VISIBLE);
                } else {
                    jobVH.mWageText.setVisibility(View.GONE);
                }

                // Job's category row
                if (role.getBrand() != null && role.getBrand().getCategoryNiceName() != null) {
                    jobVH.mCategoryText.setText(DeviceUtil.capitalize(role.getBrand().getCategoryNiceName()));
                    // Without custom colors the pill keeps whatever background and text color the
                    // view already has.
                    if (isCustomPillColorSet && pillBgColor != null && pillFgColor != null) {
                        // setBackground exists only from API 16 (Jelly Bean), so older devices use
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //noinspection deprecation
                            jobVH.mCategoryText.setBackgroundDrawable(generateShape(pillBgColor));
                        } else {
                            jobVH.mCategoryText.setBackground(generateShape(pillBgColor));
                        }
                        jobVH.mCategoryText.setTextColor(pillFgColor);
                    }
                    jobVH.mCategoryText.setVisibility(View.VISIBLE);
                } else {
                    jobVH.mCategoryText.setVisibility(View.GONE);
                }

                // Job's cover image
                ImageManager.setImage(mGlideRequestManager, jobVH.mCoverImage,
                        role.getBrand() != null ? role.getBrand().getBrand_image_url() : null,
                        R.color.image_placeholder);

                break;
            }

            case TYPE_SEARCH_CAROUSEL_CARD: {
                // Children are removed first so each bind rebuilds the carousel instead of
                // appending a second copy; each item receives its index, and the card itself
                // handles item clicks.
                mRoleCategoryCarouselCard.getScrollViewContainer().removeAllViews();
                for (int i = 0; i < mRoleCategories.size(); i++) {
                    final RoleCategory roleCategory = mRoleCategories.get(i);
                    CarouselItemView itemView = new CarouselItemView(mContext, roleCategory, i);
                    itemView.setOnClickListener(mRoleCategoryCarouselCard);
                    mRoleCategoryCarouselCard.getScrollViewContainer().addView(itemView);
                }
                break;
            }

            case TYPE_LOCATION_OFF_VIEW: {
                LocationOffViewHolder locViewHolder = (LocationOffViewHolder) holder;

                TextView textView = locViewHolder.mDescription;
                if (mLocationBeingUsed != null && !mLocationBeingUsed.isEmpty()) {
                    // The location is appended after the base text, so it occupies exactly the
                    // last mLocationBeingUsed.length() characters of the combined string.
                    String completeDescription = mContext.getString(R.string.location_off_base_text) + mLocationBeingUsed;
                    SpannableStringBuilder sb = new SpannableStringBuilder(completeDescription); // Give the SSB the complete text

                    // Bold/colorize the displayed location string
                    ForegroundColorSpan fcs = new ForegroundColorSpan(
                            ContextCompat.getColor(mContext, R.color.warning_yellow_dark));
                    StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

                    // Both spans run from that start to the end of the text; for example a
                    // 30-character base and a 9-character location give the range 30 to 39.
                    sb.setSpan(fcs, (completeDescription.length() - mLocationBeingUsed.length()), completeDescription.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sb.setSpan(bss, (completeDescription.length() - mLocationBeingUsed.length()), completeDescription.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    textView.setText(sb);
                } else {
                    textView.setText(R.string.location_off_text_default);
                }

                // The listener field is read at click time, so a listener set after binding is
                // still used; when none is set the click does nothing.
                locViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLocationOffViewListener != null) {
                            mLocationOffViewListener.onLocationOffViewClicked();
                        }
                    }
                });

                break;
            }

            case TYPE_BRANDS_CAROUSEL_CARD: {
                // Rebuilt the same way as the role category carousel, with the brands card
                // receiving each brand item's clicks.
                mBrandsCarouselCard.getScrollViewContainer().removeAllViews();
                for (int i = 0; i < mBrandsList.size(); i++) {
                    final NewBrand brand = mBrandsList.get(i);
                    CarouselItemView brandItem = new CarouselItemView(mContext, brand, i);
                    brandItem.setOnClickListener(mBrandsCarouselCard);
                    mBrandsCarouselCard.getScrollViewContainer().addView(brandItem);
                }
                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // One slot per dataset entry, headers included, plus one for each leading item present.
        int itemCount = mDataset.size();
        if (mFeaturedJobsCard != null) {
            itemCount++;
        }
        if (mRoleCategoryCarouselCard != null) {
            itemCount++;
        }
        if (mBrandsCarouselCard != null) {
            itemCount++;
        }
        if (isLocationOffViewEnabled) {
            itemCount++;
        }
        return itemCount;
    }

    public List<Role> getJobs() {
        return mDataset;
    }

    /**
     * Retrieves the #{@link Role} object using the RecyclerView's current layout position.
     * The layout's current position may not correctly correspond to the job's actual position within
     * the data's list, since the list of jobs only comes <b>after</b> the other RecyclerView item(s)
     * (e.g: RoleCategory carousel card, job views location off text view, etc.) have been drawn.
     * <p>
     * For it to work, it has to subtract/deduct the current item position by one for every other
     * view that has been inserted. Subtract by 2 for two items, and so on.
     * </p>
     *
     * @param layoutPosition Layout position of the item
     * @return #{@link Role} item.
     */
    public Role getRole(int layoutPosition) {
        // Example: with the featured and brands cards present, layout position 2 maps to dataset
        // index 0, while positions 0 and 1 map to negative indexes and return null.
        int datasetPosition = layoutPosition;

        if (mFeaturedJobsCard != null) {
            datasetPosition--;
        }

        if (mRoleCategoryCarouselCard != null) {
            datasetPosition--;
        }

        if (mBrandsCarouselCard != null) {
            datasetPosition--;
        }

        if (isLocationOffViewEnabled) {
            datasetPosition--;
        }

        // Null for any position on a leading item or past the end; addRoles and addJobs pass
        // getItemCount() - 1 to get the last existing entry, or null when the dataset is empty.
        return (datasetPosition >= 0 && datasetPosition
                < mDataset.size()) ? mDataset.get(datasetPosition) : null;
    }

    public void updateFeaturedJobsAdapter(FeaturedJobsAdapter adapter, ArrayList<Role> jobs) {
        // Null or empty jobs removes the featured card, which always sits at position 0; otherwise
        // the card is inserted when absent and then given the jobs.
        if (jobs == null || jobs.isEmpty()) {
            if (mFeaturedJobsCard != null) {
                mFeaturedJobsCard = null;
                notifyItemRemoved(0);
            }
        } else {
            insertFeaturedJobsCard(adapter);
            mFeaturedJobsCard.setJobsAndRefresh(jobs);
        }
    }

    public void updateRoleCategories(List<RoleCategory> roleCategories,
                                     RoleCategoryCarouselCard.IRoleCategoryCarouselListener roleCategoryCarouselListener) {
        // A null list keeps the categories already stored; the listener is still set and the card
        // rebound.
        if (roleCategories != null) {
            addRoleCategories(roleCategories);
        }
        if (mRoleCategoryCarouselCard != null) {
            mRoleCategoryCarouselCard.setRoleCategoryListener(roleCategoryCarouselListener);
            // The role category card sits at 0, or at 1 when the featured card comes before it.
            notifyItemChanged(mFeaturedJobsCard == null ? 0 : 1);
        }
    }

    /**
     * Clears the featured jobs of the featured jobs card.
     */
    public void clearFeaturedJobs() {
        if (mFeaturedJobsCard != null) {
            mFeaturedJobsCard.resetJobsAndRefresh();
        }
    }

    public void addRoleCategories(@NonNull List<RoleCategory> newCategories) {
        // An empty list leaves the current categories in place, otherwise the new ones replace
        // them; nothing is notified here, so the carousel shows them on its next bind.
        if (newCategories.size() == 0) {
            return;
        }

        if (mRoleCategories.size() != 0) {
            mRoleCategories.clear();
        }
        mRoleCategories.addAll(newCategories);
    }

    public void addBrands(@NonNull List<NewBrand> newBrands) {
        // Same replacement rule as addRoleCategories: empty input keeps the current brands, and no
        // change is notified.
        if (newBrands.size() == 0) return;

        mBrandsList.clear();
        mBrandsList.addAll(newBrands);
    }

    /**
     * Appends a list of #{@link Role} objects, creates #{@link JobListHeader} objects in between
     * jobs items and after this step, call #notifyItemRangeInserted(int, int) with position equal
     * to the total number of items.
     *
     * @param newRoles List of #{@link Role} objects.
     */
    public void addRoles(@NonNull List<Role> newRoles) {
        if (newRoles.size() == 0) {
            return;
        }

        // Adapter position where the new entries will begin, taken before any of them are added.
        final int fromPosition = getItemCount();
        int posNearby = -1;
        int posWithin1 = -1;
        int posWithin2 = -1;
        int posBeyond = -1;
        int subHeaderCount = 0;
        // The three cutoffs are integers in the chosen unit, from LocalizationHelper; role
        // distances are compared against them to pick bands.
        mIsPrefImperial = (SharedPrefManager.getDistanceUnitFlag(mContext) == 1);
        final int distanceCutoff1 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_1, mIsPrefImperial);
        final int distanceCutoff5 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_5, mIsPrefImperial);
        final int distanceCutoff10 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_10, mIsPrefImperial);

        // The last existing dataset entry, or null on an empty dataset, so the first new role can
        // be compared with what is already shown.
        Role prevJob = getRole(fromPosition - 1);

        // Headers mark only upward crossings between consecutive roles, so the bands come out
        // right only when roles arrive sorted by ascending distance. Each header index is i plus
        // the headers found before it, because the headers are inserted later in ascending order
        // and each one shifts the later roles by one.
        for (int i = 0; i < newRoles.size(); i++) {
            Role role = newRoles.get(i);

            // A role without a distance is skipped and never opens or closes a band.
            if (role.getDistance() == null) {
                continue;
            }

            // Only the first role added to an empty dataset opens a header for whichever band it
            // falls in, at index 0.
            if (prevJob == null && i == 0) {
                // Case: If the added list of items will be the first items to be added, (i.e: setting
                // up the joblist when the user just enters the screen perhaps?), we determine
                // which is the nearest or farthest job the end user can apply to accordingly.

                if (role.getDistance() < distanceCutoff1) {
                    // Nearby
                    posNearby = 0;
                    subHeaderCount++;
                } else if (role.getDistance() < distanceCutoff5) {
                    // 1 - 5 miles away
                    posWithin1 = 0;
                    subHeaderCount++;
                } else if (role.getDistance() < distanceCutoff10) {
                    // 5 - 10 miles away
                    posWithin2 = 0;
                    subHeaderCount++;
                } else {
                    // Beyond 10 miles away
                    posBeyond = 0;
                    subHeaderCount++;
                }

            } else {
                // After the first role the comparison is with the previous role in the new list;
                // for i == 0 it stays the last existing entry.
                if (i != 0) {
                    prevJob = newRoles.get(i - 1);
                }

                if (prevJob != null && prevJob.getDistance() != null) {
                    if (prevJob.getDistance() < distanceCutoff1 &&
                            role.getDistance() >= distanceCutoff1 && role.getDistance() < distanceCutoff5) {
                        // Nearby to 1 miles away
                        posWithin1 = subHeaderCount + i;
                        subHeaderCount++;

                    } else if (prevJob.getDistance() < distanceCutoff5 &&
                            role.getDistance() >= distanceCutoff5 && role.getDistance() < distanceCutoff10) {
                        // 1 - 5 miles away to 5 miles away to 10 miles away
                        posWithin2 = subHeaderCount + i;
                        subHeaderCount++;

                    } else if (prevJob.getDistance() < distanceCutoff10 && role.getDistance() >= distanceCutoff10) {
                        // 5 - 10 miles away to Beyond 10 miles away
                        posBeyond = subHeaderCount + i;
                        // Beyond the last cutoff no further header can follow, so the scan stops
                        // here.
                        break;
                    }
                }
            }
        }

        // Example with an empty dataset and roles A and B below c1, C in [c1, c5) and D at or
        // above c10: posNearby is 0, posWithin1 is 1 + 2 = 3 and posBeyond is 2 + 3 = 5, and
        // inserting in this order yields header, A, B, header, C, header, D.
        if (posNearby != -1) {
            newRoles.add(posNearby, new JobListHeader(mContext.getString(R.string.jobs_list_header_nearby)));
        }

        if (posWithin1 != -1) {
            // The band bounds 1, 5 and 10 are fixed numbers formatted into the mile or kilometre
            // string picked by the unit flag.
            if (mIsPrefImperial) {
                newRoles.add(posWithin1, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_mi), 1, 5)));
            } else {
                newRoles.add(posWithin1, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_km), 1, 5)));
            }
        }

        if (posWithin2 != -1) {
            if (mIsPrefImperial) {
                newRoles.add(posWithin2, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_mi), 5, 10)));
            } else {
                newRoles.add(posWithin2, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_km), 5, 10)));
            }
        }

        if (posBeyond != -1) {
            if (mIsPrefImperial) {
                newRoles.add(posBeyond, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_beyond_mi), 10)));
            } else {
                newRoles.add(posBeyond, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_beyond_km), 10)));
            }
        }

        // The headers were inserted into the caller's list itself, so that list must support add;
        // the notified count includes them.
        mDataset.addAll(newRoles);
        notifyItemRangeInserted(fromPosition, newRoles.size());
    }

    /**
     * Appends a list of #{@link Role} objects, creates #{@link JobListHeader} objects in between
     * jobs items and after this step, call #notifyItemRangeInserted(int, int) with position equal
     * to the total number of items.
     *
     * @param newJobs List of #{@link Role} objects.
     */
    public void addJobs(@NonNull List<Role> newJobs) {
        // Runs the same banding and header insertion as addRoles, with the same needs: roles
        // sorted by ascending distance and a list that accepts inserted headers.
        if (newJobs.size() == 0) {
            return;
        }

        final int fromPosition = getItemCount();
        int posNearby = -1;
        int posWithin1 = -1;
        int posWithin2 = -1;
        int posBeyond = -1;
        int subHeaderCount = 0;
        mIsPrefImperial = (SharedPrefManager.getDistanceUnitFlag(mContext) == 1);
        final int distanceCutoff1 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_1, mIsPrefImperial);
        final int distanceCutoff5 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_5, mIsPrefImperial);
        final int distanceCutoff10 = LocalizationHelper.getDistanceCutoffValue(
                LocalizationHelper.DISTANCE_CUTOFF_10, mIsPrefImperial);

        // Null on an empty dataset, which sends the first job that has a distance to the
        // band-opening branch.
        Role prevJob = getRole(fromPosition - 1);

        for (int i = 0; i < newJobs.size(); i++) {
            Role job = newJobs.get(i);

            if (job.getDistance() == null) {
                continue;
            }

            if (prevJob == null && i == 0) {
                // Case: If the added list of items will be the first items to be added, (i.e: setting
                // up the joblist when the user just enters the screen perhaps?), we determine
                // which is the nearest or farthest job the end user can apply to accordingly.

                if (job.getDistance() < distanceCutoff1) {
                    // Nearby
                    posNearby = 0;
                    subHeaderCount++;
                } else if (job.getDistance() < distanceCutoff5) {
                    // 1 - 5 miles away
                    posWithin1 = 0;
                    subHeaderCount++;
                } else if (job.getDistance() < distanceCutoff10) {
                    // 5 - 10 miles away
                    posWithin2 = 0;
                    subHeaderCount++;
                } else {
                    // Beyond 10 miles away
                    posBeyond = 0;
                    subHeaderCount++;
                }

            } else {
                if (i != 0) {
                    prevJob = newJobs.get(i - 1);
                }

                if (prevJob != null && prevJob.getDistance() != null) {
                    if (prevJob.getDistance() < distanceCutoff1 && job.getDistance() >= distanceCutoff1
                            && job.getDistance() < distanceCutoff5) {
                        // Nearby to 1 miles away
                        posWithin1 = subHeaderCount + i;
                        subHeaderCount++;

                    } else if (prevJob.getDistance() < distanceCutoff5 && job.getDistance() >= distanceCutoff5
                            && job.getDistance() < distanceCutoff10) {
                        // 1 - 5 miles away to 5 miles away to 10 miles away
                        posWithin2 = subHeaderCount + i;
                        subHeaderCount++;

                    } else if (prevJob.getDistance() < distanceCutoff10 && job.getDistance() >= distanceCutoff10) {
                        // 5 - 10 miles away to Beyond 10 miles away
                        posBeyond = subHeaderCount + i;
                        break;
                    }
                }
            }
        }

        if (posNearby != -1) {
            newJobs.add(posNearby, new JobListHeader(mContext.getString(R.string.jobs_list_header_nearby)));
        }

        if (posWithin1 != -1) {
            if (mIsPrefImperial) {
                newJobs.add(posWithin1, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_mi), 1, 5)));
            } else {
                newJobs.add(posWithin1, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_km), 1, 5)));
            }
        }

        if (posWithin2 != -1) {
            if (mIsPrefImperial) {
                newJobs.add(posWithin2, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_mi), 5, 10)));
            } else {
                newJobs.add(posWithin2, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_within_km), 5, 10)));
            }
        }

        if (posBeyond != -1) {
            if (mIsPrefImperial) {
                newJobs.add(posBeyond, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_beyond_mi), 10)));
            } else {
                newJobs.add(posBeyond, new JobListHeader(
                        String.format(mContext.getString(R.string.jobs_list_header_beyond_km), 10)));
            }
        }

        mDataset.addAll(newJobs);
        // The count notified includes the headers inserted into newJobs.
        notifyItemRangeInserted(fromPosition, newJobs.size());
    }

    /**
     * Flushes the internal dataset and calls #notifyItemRangeRemoved(int, int).
     * Does nothing if the dataset is already empty.
     */
    public void resetJobs() {
        if (mDataset.size() == 0) {
            return;
        }

        final int removalCount = mDataset.size();
        mDataset.clear();

        // positionStart counts the leading items, so only the former dataset range is reported as
        // removed and the cards stay in place.
        int positionStart = 0;
        if (mFeaturedJobsCard != null) {
            positionStart++;
        }
        if (mRoleCategoryCarouselCard != null) {
            positionStart++;
        }
        if (mBrandsCarouselCard != null) {
            positionStart++;
        }
        if (isLocationOffViewEnabled) {
            positionStart++;
        }
        notifyItemRangeRemoved(positionStart, removalCount);
    }

    private boolean isListHeader(int layoutPosition) {
        // A null entry is never treated as a header.
        return ((getRole(layoutPosition) != null) && getRole(layoutPosition) instanceof JobListHeader);
    }

    private boolean isListHeader(Role job) {
        return ((job != null) && job instanceof JobListHeader);
    }

    private void openJobDetails(int layoutPosition) {
        // Clicks that resolve to a leading item or a position no longer in the dataset give null
        // here and are logged instead of opening details.
        if (getRole(layoutPosition) == null) {
            LogUtil.e(TAG, "Selected layout position doesn't point to a Job object!");
            CrashManager.logException(new IllegalStateException("Selected layout position "
                    + layoutPosition + " doesn't point to a Job object!"));
            return;
        }

        String selectedJobId = getRole(layoutPosition).getId();
        if (selectedJobId == null) {
            LogUtil.e(TAG, "Selected job's id is null");
            CrashManager.logException(new NullPointerException("Selected job's id is null"));
            return;
        }

        // Converts the layout position to a dataset index by the same subtraction getRole uses.
        int selectedJobPos = layoutPosition;
        if (mFeaturedJobsCard != null) {
            selectedJobPos--;
        }
        if (mRoleCategoryCarouselCard != null) {
            selectedJobPos--;
        }
        if (mBrandsCarouselCard != null) {
            selectedJobPos--;
        }
        if (isLocationOffViewEnabled) {
            selectedJobPos--;
        }

        // Only pass the jobs around the selected one to JobDetailsActivity
        final int BUFFER = 20;
        // The window holds up to 20 entries before the selected index and 19 after it, since to is
        // exclusive; headers and nulls are dropped, and selectedJobPos is rewritten to the job's
        // index inside the subset by matching its id. Example: selected index 25 with two headers
        // among indexes 5 to 24 gives from 5, to 45 and a subset position of 18.
        int from = Math.max(0, selectedJobPos - BUFFER);
        int to = Math.min(mDataset.size(), selectedJobPos + BUFFER);
        List<Role> jobsSubset = new ArrayList<>(to - from);
        int index = 0;
        for (int i = from; i < to; i++) {
            Role currJob = mDataset.get(i);
            if (currJob == null || isListHeader(currJob)) {
                continue;
            }
            jobsSubset.add(index, currJob);

            // If several entries in the window share the id, the last one found sets the position.
            if (selectedJobId.equals(currJob.getId())) {
                selectedJobPos = index;
            }

            index++;
        }

        mContext.startActivity(JobDetailsActivity.newIntent(mContext, jobsSubset, selectedJobPos));
    }

    /**
     * Looks up each row view once, so binding only sets text, visibility, colors and the image.
     */
    public static class JobViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainer;
        TextView mTitleText;
        TextView mEmployerNameText;
        TextView mDistanceText;
        TextView mCategoryText;
        ImageView mCoverImage;
        TextView mWageText;

        JobViewHolder(View v) {
            super(v);
            mContainer = (LinearLayout) v.findViewById(R.id.container_job);
            mTitleText = (TextView) v.findViewById(R.id.txt_title);
            mEmployerNameText = (TextView) v.findViewById(R.id.txt_employer_name);
            mDistanceText = (TextView) v.findViewById(R.id.txt_distance);
            mCategoryText = (TextView) v.findViewById(R.id.txt_category);
            mCoverImage = (ImageView) v.findViewById(R.id.img_cover);
            mWageText = (TextView) v.findViewById(R.id.txt_wage);
        }
    }

    /**
     * Sets both colors together; job rows bound afterwards draw their category pill with them.
     */
    public void setCustomPillColors(int backgroundColor, int foregroundColor) {
        isCustomPillColorSet = true;
        pillBgColor = backgroundColor;
        pillFgColor = foregroundColor;
    }

    /**
     * Both gradient stops use the same color, so the shape is a solid fill, with a 16dp corner
     * radius converted to pixels.
     */
    public GradientDrawable generateShape(int color) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        float pixel = ScreenUtils.convertDpToPixels(mContext, 16.0F);
        shape.setCornerRadius(pixel);
        return shape;
    }

    /**
     * Holds the single text view of a subheader row.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleText;

        HeaderViewHolder(View v) {
            super(v);
            mTitleText = (TextView) v.findViewById(R.id.txt_subheader);
        }
    }

    /**
     * Card holders wrap the card view itself; the card keeps its own content and the adapter only
     * refills its carousel.
     */
    private static class RoleCategoryCardViewHolder extends RecyclerView.ViewHolder {
        RoleCategoryCardViewHolder(View v) {
            super(v);
        }
    }

    private static class BrandsCarouselCardViewHolder extends RecyclerView.ViewHolder {
        BrandsCarouselCardViewHolder(View v) {
            super(v);
        }
    }

    private static class FeaturedJobsCardViewHolder extends RecyclerView.ViewHolder {
        FeaturedJobsCardViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the description text that onBindViewHolder fills with the location message.
     */
    private static class LocationOffViewHolder extends RecyclerView.ViewHolder {
        TextView mDescription;

        LocationOffViewHolder(View v) {
            super(v);
            mDescription = (TextView) v.findViewById(R.id.txt_description);
        }
    }

    /**
     * Does nothing until insertBrandsCarouselCard has created the card.
     */
    public void setBrandsCarouselCardListener(BrandsCarouselCard.IBrandsCarouselListener brandsCarouselListener) {
        if (mBrandsCarouselCard != null) {
            mBrandsCarouselCard.setBrandsCarouselListener(brandsCarouselListener);
        }
    }

    /**
     * The featured card always comes first, so it is notified at 0; a call while it already exists
     * does nothing.
     */
    public void insertFeaturedJobsCard(FeaturedJobsAdapter featuredJobsAdapter) {
        if (mFeaturedJobsCard == null) {
            mFeaturedJobsCard = new FeaturedJobsCarouselCard(mContext, featuredJobsAdapter);
            notifyItemInserted(0);
        }
    }

    public void insertSearchCarouselCard() {
        // Placed right after the featured card when that card exists, otherwise at the top.
        if (mRoleCategoryCarouselCard == null) {
            mRoleCategoryCarouselCard = new RoleCategoryCarouselCard(mContext);
            if (mFeaturedJobsCard == null) {
                notifyItemInserted(0);
            } else {
                notifyItemInserted(1);
            }
        }
    }

    public void insertBrandsCarouselCard() {
        if (mBrandsCarouselCard == null) {
            mBrandsCarouselCard = new BrandsCarouselCard(mContext);
            mBrandsCarouselCard.setTitle(R.string.brands);
            // Notified at the number of featured and role category cards before it: 0, 1 or 2.
            if (mFeaturedJobsCard == null && mRoleCategoryCarouselCard == null) {
                notifyItemInserted(0);
            } else if ((mFeaturedJobsCard != null) && (mRoleCategoryCarouselCard != null)) {
                notifyItemInserted(2);
            } else {
                notifyItemInserted(1);
            }
        }
    }

    /**
     * Shows or hides the "turn on location" prompt within the jobs list.
     *
     * @param show           Whether to display the "turn on location" prompt
     * @param locationString The last or recently used search location (city and state) string to be
     *                       highlighted and bolded within the "turn on location" message to be shown.
     */
    public void toggleLocationOffView(boolean show, String locationString) {
        // Every call notifies one insert or one removal, so the RecyclerView's count stays in step
        // with getItemCount only when show changes between calls.
        isLocationOffViewEnabled = show;
        mLocationBeingUsed = locationString;

        // The prompt's position depends only on which cards exist, so computing it after the flag
        // change still gives its slot.
        int pos = getLocationOffPosition();
        if (show) {
            notifyItemInserted(pos);
        } else {
            notifyItemRemoved(pos);
        }
    }

    /**
     * Updates just the location string within the "turn on location" prompt item in the
     * #{@link RecyclerView}.
     *
     * @param newLocationString New location string or name.
     */
    public void updateLocationOffViewString(String newLocationString) {
        mLocationBeingUsed = newLocationString;
        // Rebinds the prompt slot so the new string is placed and styled again.
        int pos = getLocationOffPosition();
        notifyItemChanged(pos);
    }

    /**
     * Gets whether or not the "turn on location" prompt is enabled.
     */
    public boolean isLocationOffViewEnabled() {
        return isLocationOffViewEnabled;
    }

    public boolean isBrandsCarouselCardInserted() {
        return (mBrandsCarouselCard != null);
    }

    /**
     * Equals the number of cards present: none gives 0, all three give 3, the three pairwise
     * conditions together hold when at least two exist and give 2, and exactly one gives 1.
     */
    private int getLocationOffPosition() {
        int position;

        if (mFeaturedJobsCard == null && mRoleCategoryCarouselCard == null
                && mBrandsCarouselCard == null) {
            position = 0;
        } else if (mFeaturedJobsCard != null && mRoleCategoryCarouselCard != null
                && mBrandsCarouselCard != null) {
            position = 3;
        } else if ((mFeaturedJobsCard != null || mRoleCategoryCarouselCard != null)
                && (mFeaturedJobsCard != null || mBrandsCarouselCard != null)
                && (mRoleCategoryCarouselCard != null || mBrandsCarouselCard != null)) {
            position = 2;
        } else {
            position = 1;
        }

        return position;
    }

    /**
     * Both timer calls are ignored when there is no featured card.
     */
    public void startFeaturedJobsTimer(long milliseconds) {
        if (mFeaturedJobsCard != null) {
            mFeaturedJobsCard.startTimer(milliseconds);
        }
    }

    public void stopFeaturedJobsTimer() {
        if (mFeaturedJobsCard != null) {
            mFeaturedJobsCard.stopTimer();
        }
    }

    /**
     * Receives clicks on the location-off prompt, set through setLocationOffViewListener.
     */
    public interface LocationOffViewListener {
        void onLocationOffViewClicked();
    }
}
