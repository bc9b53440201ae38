/*
 * Drives one RecyclerView whose rows change with a mode: role-category suggestions, typed-query
 * suggestions, brand and job search results, or location autocomplete predictions. The mode field
 * is read by getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder, and each
 * hands off to a per-mode helper. Row kinds are therefore worked out from the position and the
 * current lists, not stored per row. Headers and fixed rows shift data indices, and getRole and
 * getBrand undo that shift. Row clicks go to an ISearchListener, and several setters send the
 * RecyclerView insertion or removal notifications themselves.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.helpers.LocalizationHelper;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.managers.storage.SharedPrefManager;
import com.lorvonia.lorvonia.models.api.NewBrand;
import com.lorvonia.lorvonia.models.api.Role;
import com.lorvonia.lorvonia.models.api.RoleCategory;
import com.lorvonia.lorvonia.models.api.SearchSuggestion;
import com.lorvonia.lorvonia.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves all four modes, and some view-type numbers (TYPE_HEADER,
 * TYPE_SEARCH_SUGGESTION) are reused across modes. The mode must match the data before the
 * RecyclerView asks for counts, types or holders. Each mode keeps its own list fields, so
 * switching modes leaves the other modes' data in place.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LogUtil.makeLogTag(SearchAdapter.class);

    /**
     * Values for mMode, compared in every mode switch below; a value outside these four gives an
     * item count of zero.
     */
    public static final int MODE_SEARCH_ROLE_CATEGORIES  = 100;
    public static final int MODE_SEARCH_QUERY_SUGGESTIONS  = 101;
    public static final int MODE_SEARCH_RESULTS = 102;
    public static final int MODE_LOCATION_SUGGESTIONS = 103;

    /**
     * Shared by every mode; it is also 0, the starting value getItemViewType falls back to.
     */
    public static final int TYPE_HEADER  = 0;

    // MODE_SEARCH_QUERY_SUGGESTIONS
    public static final int TYPE_SEARCH_FOR_QUERY  = 11;
    /**
     * Also produced for role categories and for location predictions, not only query suggestions.
     */
    public static final int TYPE_SEARCH_SUGGESTION  = 10;

    // MODE_SEARCH_RESULTS
    public static final int TYPE_RESULTS_EMPTY = 20;
    /**
     * One row per Role; the Role for a position comes from getRole.
     */
    public static final int TYPE_RESULTS_JOB  = 21;
    /**
     * One row per NewBrand; the NewBrand for a position comes from getBrand.
     */
    public static final int TYPE_RESULTS_BRAND = 22;
    /**
     * At most one such row, placed right after the brand rows when mAreMoreBrandsAvailable is
     * true.
     */
    public static final int TYPE_RESULTS_VIEW_ALL_BRANDS = 23;

    // MODE_LOCATION_SUGGESTIONS
    public static final int TYPE_CURRENT_LOCATION = 30;

    /**
     * Used for string, colour and drawable resources and the distance-unit preference; inflation
     * uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Passed to ImageManager for suggestion icons, job covers and brand images.
     */
    private RequestManager mGlideRequestManager;
    /**
     * Receives every row click; a fresh click listener that calls it is attached on each bind.
     */
    private ISearchListener mListener;

    /**
     * Starts as MODE_SEARCH_ROLE_CATEGORIES. setMode only stores a new value and sends no
     * notification, so the rows on screen are not rebuilt by that call alone.
     */
    private int mMode;

    /**
     * Read in role-category mode at index position - 1, and in query-suggestion mode at index
     * position - 2.
     */
    private List<RoleCategory> mRoleCategories;

    /**
     * Brand results; setBrandsAndJobs may store null here, which is why access goes through
     * isNullOrEmpty.
     */
    private List<NewBrand> mBrands;
    /**
     * Job results; like mBrands it may hold null after setBrandsAndJobs.
     */
    private List<Role> mRoles;
    /**
     * When true, one "view all brands" row follows the brand rows, shifting the jobs header and
     * every job row down by one.
     */
    private boolean mAreMoreBrandsAvailable;
    /**
     * Set when results arrive with no rows at all; it makes position 0 the empty card and the
     * count 1.
     */
    private boolean mIsEmptyCardShowing;

    /**
     * In query-suggestion mode only its size feeds getItemCount; the rows themselves are bound
     * from mRoleCategories.
     */
    private List<SearchSuggestion> mSearchQuerySuggestions;
    /**
     * Starts as an empty string; formatted into the "search for" row and handed back to the
     * listener when that row is clicked.
     */
    private String mSearchQuery;

    /**
     * Bound at index position - 2, after the current-location row and the header.
     */
    private List<AutocompletePrediction> mLocationSuggestions;

    /**
     * One callback for each clickable row kind across all modes.
     */
    public interface ISearchListener {
        void onRoleClicked(Role selectedRole);
        void onBrandClicked(NewBrand selectedBrand);
        void onViewAllBrandsClicked();

        // Suggestions
        void onSuggestionClicked(RoleCategory selectedRoleCategory);

        // Autocomplete
        void onCurrentLocationClicked();
        void onAutocompletePredictionClicked(AutocompletePrediction selectedAutocompletePrediction);

        // Search Query
        void onSearchQueryRowClicked(String searchQuery);
    }

    /**
     * Starts in role-category mode with every list empty, so getItemCount returns 0 until data is
     * supplied.
     */
    public SearchAdapter(Context context, RequestManager glideRequestManager, ISearchListener listener) {
        this.mContext = context;
        this.mGlideRequestManager = glideRequestManager;
        this.mListener = listener;

        mMode = MODE_SEARCH_ROLE_CATEGORIES;

        mRoleCategories = new ArrayList<>();

        mRoles = new ArrayList<>();
        mBrands = new ArrayList<>();
        mSearchQuerySuggestions = new ArrayList<>();
        mLocationSuggestions = new ArrayList<>();

        mAreMoreBrandsAvailable = false;
        mIsEmptyCardShowing = false;

        mSearchQuery = "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context gives new rows the RecyclerView's theme.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // The same viewType is resolved per mode, because each mode's helper knows which layouts
        // that mode can produce.
        switch (mMode) {
            case MODE_SEARCH_ROLE_CATEGORIES:
                viewHolder = createSearchRoleCategories(mInflater, parent, viewType);
                break;
            case MODE_SEARCH_QUERY_SUGGESTIONS:
                viewHolder = createSearchQuerySuggestions(mInflater, parent, viewType);
                break;
            case MODE_SEARCH_RESULTS:
                viewHolder = createSearchResults(mInflater, parent, viewType);
                break;
            case MODE_LOCATION_SUGGESTIONS:
                viewHolder = createLocationSuggestions(mInflater, parent, viewType);
                break;
        }
        return viewHolder;
    }

    /**
     * Matches getSearchStaticSuggestionsViewType, which yields a header at position 0 and
     * suggestion rows after it.
     */
    private RecyclerView.ViewHolder createSearchRoleCategories(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        switch(viewType) {
            case TYPE_HEADER:
                v = inflater.inflate(R.layout.row_item_subheader, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case TYPE_SEARCH_SUGGESTION:
                v = inflater.inflate(R.layout.row_item_search_suggestion, parent, false);
                viewHolder = new SearchSuggestionViewHolder(v);
                break;
        }

        return viewHolder;
    }

    /**
     * Matches getSearchQuerySuggestionsViewType: the "search for" row, one header, then suggestion
     * rows.
     */
    private RecyclerView.ViewHolder createSearchQuerySuggestions(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        switch(viewType) {
            case TYPE_HEADER:
                v = inflater.inflate(R.layout.row_item_subheader, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case TYPE_SEARCH_FOR_QUERY:
                v = inflater.inflate(R.layout.row_item_search_query, parent, false);
                viewHolder = new SearchForQueryViewHolder(v);
                break;
            case TYPE_SEARCH_SUGGESTION:
                v = inflater.inflate(R.layout.row_item_search_suggestion, parent, false);
                viewHolder = new SearchSuggestionViewHolder(v);
                break;
        }

        return viewHolder;
    }

    /**
     * Covers the five result row kinds that getSearchResultsViewType can return.
     */
    private RecyclerView.ViewHolder createSearchResults(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        switch (viewType) {
            case TYPE_HEADER:
                v = inflater.inflate(R.layout.row_item_subheader, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            case TYPE_RESULTS_EMPTY:
                v = inflater.inflate(R.layout.row_item_empty, parent, false);
                viewHolder = new EmptyViewHolder(v);
                break;
            case TYPE_RESULTS_JOB:
                v = inflater.inflate(R.layout.row_item_job, parent, false);
                viewHolder = new JobViewHolder(v);
                break;
            case TYPE_RESULTS_BRAND:
                v = inflater.inflate(R.layout.row_item_brand, parent, false);
                viewHolder = new BrandViewHolder(v);
                break;
            case TYPE_RESULTS_VIEW_ALL_BRANDS:
                v = inflater.inflate(R.layout.row_item_button_centered, parent, false);
                viewHolder = new ViewAllBrandsViewHolder(v);
        }

        return viewHolder;
    }

    /**
     * Everything other than the header, including TYPE_CURRENT_LOCATION, gets the suggestion
     * layout. That is why bindLocationSuggestions can cast the current-location holder to
     * SearchSuggestionViewHolder.
     */
    private RecyclerView.ViewHolder createLocationSuggestions(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        switch(viewType) {
            case TYPE_HEADER:
                v = inflater.inflate(R.layout.row_item_subheader, parent, false);
                viewHolder = new HeaderViewHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.row_item_search_suggestion, parent, false);
                viewHolder = new SearchSuggestionViewHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the same mode that chose the holder, so the casts inside each
        // helper line up with what was created.
        switch (mMode) {
            case MODE_SEARCH_ROLE_CATEGORIES:
                bindSearchRoleCategories(holder, position);
                break;
            case MODE_SEARCH_QUERY_SUGGESTIONS:
                bindSearchQuerySuggestions(holder, position);
                break;
            case MODE_SEARCH_RESULTS:
                bindSearchResults(holder, position);
                break;
            case MODE_LOCATION_SUGGESTIONS:
                bindLocationSuggestions(holder, position);
                break;
        }
    }

    private void bindSearchRoleCategories(final RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's recorded view type rather than recomputing it from the
        // position.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.mTitleText.setText(R.string.search_opportunities);
                break;
            }
            case TYPE_SEARCH_SUGGESTION: {
                final SearchSuggestionViewHolder searchSuggestionViewHolder = (SearchSuggestionViewHolder) holder;
                // The header sits at position 0, so position 3 reads mRoleCategories index 2.
                final RoleCategory suggestion = this.mRoleCategories.get(position - 1);

                // Only categories with an image show the icon and its spacer.
                if (suggestion.getImage() != null) {
                    ImageManager.setImage(this.mGlideRequestManager, searchSuggestionViewHolder.mIconImageView, suggestion.getImage());
                    searchSuggestionViewHolder.mIconImageView.setVisibility(View.VISIBLE);
                    searchSuggestionViewHolder.mSpacing.setVisibility(View.VISIBLE);
                } else {
                    // Holders are recycled, so each branch sets both views.
                    searchSuggestionViewHolder.mIconImageView.setVisibility(View.GONE);
                    searchSuggestionViewHolder.mSpacing.setVisibility(View.GONE);
                }
                if(suggestion.getNiceName()!= null) {
                    searchSuggestionViewHolder.mTextView.setText(suggestion.getNiceName());
                }

                // Replaced on every bind so the listener captures the category now shown, not one
                // from an earlier use of this recycled holder.
                searchSuggestionViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mListener != null) mListener.onSuggestionClicked(suggestion);
                    }
                });

                break;
            }
        }
    }

    private void bindSearchQuerySuggestions(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.mTitleText.setText(R.string.search_suggestions);
                break;
            }
            case TYPE_SEARCH_FOR_QUERY: {
                SearchForQueryViewHolder searchForQueryViewHolder = (SearchForQueryViewHolder) holder;

                // The resource is used as a format string with mSearchQuery as its single
                // argument.
                String queryString = mContext.getResources().getString(R.string.search_search_for_query);
                searchForQueryViewHolder.mSearchQuery.setText(String.format(queryString, mSearchQuery));

                searchForQueryViewHolder.mSearchQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads mSearchQuery when clicked, not when bound, so a query set after
                        // binding is the one passed on.
                        mListener.onSearchQueryRowClicked(mSearchQuery);
                    }
                });

                break;
            }
            case TYPE_SEARCH_SUGGESTION: {
                final SearchSuggestionViewHolder searchSuggestionViewHolder = (SearchSuggestionViewHolder) holder;
                // Offset by 2 for the "search for" row at 0 and the header at 1, so position 2
                // reads index 0.
                final RoleCategory suggestion = this.mRoleCategories.get(position - 2);

                // Query suggestions are text only, so the icon is hidden.
                searchSuggestionViewHolder.mIconImageView.setVisibility(View.GONE);
                if(suggestion.getNiceName()!= null) {
                    searchSuggestionViewHolder.mTextView.setText(suggestion.getNiceName());
                }

                searchSuggestionViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mListener != null) mListener.onSuggestionClicked(suggestion);
                    }
                });

                break;
            }
        }
    }

    private void bindSearchResults(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Position 0 is the brands header whenever brands exist; any other header is the
                // jobs header. For example, with two brands and no "view all" row, position 0
                // reads brands and position 3 reads jobs.
                if (position == 0 && !isNullOrEmpty(mBrands)) {
                    headerViewHolder.mTitleText.setText(R.string.brands);
                }
                else {
                    headerViewHolder.mTitleText.setText(R.string.jobs_title);
                }
                break;
            }
            case TYPE_RESULTS_EMPTY: {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // The empty card shows only its title and description; icon and action button are
                // hidden.
                emptyViewHolder.mIconImage.setVisibility(View.GONE);

                emptyViewHolder.mTitleText.setText(R.string.search_results_empty_title);
                emptyViewHolder.mDescText.setText(R.string.search_results_empty_description);
                emptyViewHolder.mButton.setVisibility(View.GONE);
                break;
            }
            case TYPE_RESULTS_JOB: {
                final JobViewHolder jobViewHolder = (JobViewHolder) holder;

                // Turns the adapter position into an mRoles index, allowing for the headers, brand
                // rows and optional "view all" row above the jobs.
                final Role role = getRole(position);

                if (role.getNiceName() != null) {
                    jobViewHolder.mTitleText.setText(role.getNiceName());
                    jobViewHolder.mTitleText.setVisibility(View.VISIBLE);
                } else {
                    jobViewHolder.mTitleText.setVisibility(View.GONE);
                }

                if(role.getBrand().getName()!=null){
                    if(role.getBrand().getName() != null) {
                        jobViewHolder.mEmployerNameText.setText(role.getBrand().getName());
                        jobViewHolder.mEmployerNameText.setVisibility(View.VISIBLE);
                    }
                } else {
                    jobViewHolder.mEmployerNameText.setVisibility(View.GONE);
                }

                if (role.getDistance() != null) {
                    // distance unit flag 1 selects kilometers
                    boolean useKilometers = SharedPrefManager.getDistanceUnitFlag(mContext) == 1;
                    // The preference flag picks kilometres or the other unit, and
                    // LocalizationHelper builds the whole "distance away" string.
                    String str = LocalizationHelper.getFormattedDistanceAway(mContext, role.getDistance(), useKilometers);

                    jobViewHolder.mDistanceText.setText(str);
                    jobViewHolder.mDistanceText.setVisibility(View.VISIBLE);
                } else {
                    jobViewHolder.mDistanceText.setVisibility(View.GONE);
                }

                // Needs both a salary and its rate; the salary supplies the format resource and
                // the formatted rate that fills it.
                if (role.getSalary()!=null && role.getSalary().getRate()!=null) {
                    String wageStr = String.format(mContext.getString(role.getSalary().getSalaryStringResource()), role.getSalary().getFormattedRate());
                    jobViewHolder.mWageText.setText(wageStr);
                    jobViewHolder.mWageText.setVisibility(View.VISIBLE);
                } else {
                    jobViewHolder.mWageText.setVisibility(View.GONE);
                }

                // The category label comes from the role's brand, not from the role itself.
                if (role.getBrand().getCategoryNiceName()!= null) {
                    jobViewHolder.mCategoryText.setText(role.getBrand().getCategoryNiceName());
                    jobViewHolder.mCategoryText.setVisibility(View.VISIBLE);
                }
                else {
                    jobViewHolder.mCategoryText.setVisibility(View.GONE);
                }

                // The placeholder colour fills the cover while the image loads or when there is
                // none.
                ImageManager.setImage(this.mGlideRequestManager, jobViewHolder.mCoverImage, role.getImage(), R.color.image_placeholder);

                jobViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mListener!=null) {
                            mListener.onRoleClicked(role);
                        }
                    }
                });
                break;
            }
            case TYPE_RESULTS_BRAND: {
                final BrandViewHolder brandViewHolder = (BrandViewHolder) holder;

                // Brands start right after the header at 0, so position 1 is mBrands index 0.
                final NewBrand brand = getBrand(position);

                if(brand.getName() != null) {
                    brandViewHolder.mTitleText.setText(brand.getName());
                    brandViewHolder.mTitleText.setVisibility(View.VISIBLE);
                }
                else {
                    brandViewHolder.mTitleText.setVisibility(View.GONE);
                }

                if(brand.getCategoryNiceName() != null) {
                    brandViewHolder.mBrandCategoryTextView.setText(brand.getCategoryNiceName());
                    brandViewHolder.mBrandCategoryTextView.setVisibility(View.VISIBLE);
                }
                else {
                    brandViewHolder.mBrandCategoryTextView.setVisibility(View.GONE);
                }

                // Same placeholder colour as job covers.
                ImageManager.setImage(this.mGlideRequestManager, brandViewHolder.mBrandCoverImage, brand.getBrand_image_url(), R.color.image_placeholder);

                brandViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onBrandClicked(brand);
                        }
                    }
                });

                break;
            }
            case TYPE_RESULTS_VIEW_ALL_BRANDS: {
                ViewAllBrandsViewHolder viewAllBrandsViewHolder = (ViewAllBrandsViewHolder) holder;
                viewAllBrandsViewHolder.mTitleText.setText(R.string.search_results_view_all_brands);

                viewAllBrandsViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onViewAllBrandsClicked();
                    }

                });
                break;
            }
        }
    }

    private void bindLocationSuggestions(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Reuses the suggestions header string used in query-suggestion mode.
                headerViewHolder.mTitleText.setText(R.string.search_suggestions);
                break;
            }
            case TYPE_SEARCH_SUGGESTION: {
                final SearchSuggestionViewHolder searchSuggestionViewHolder = (SearchSuggestionViewHolder) holder;
                // Offset by 2 for the current-location row at 0 and the header at 1, so position 2
                // reads prediction 0.
                final AutocompletePrediction suggestion = this.mLocationSuggestions.get(position - 2);

                searchSuggestionViewHolder.mIconImageView.setVisibility(View.GONE);

                searchSuggestionViewHolder.mSpacing.setVisibility(View.VISIBLE);
                // Passing null as the match style asks the Places API for the primary text with no
                // highlight spans.
                searchSuggestionViewHolder.mTextView.setText(suggestion.getPrimaryText(null));

                searchSuggestionViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onAutocompletePredictionClicked(suggestion);
                    }
                });
                break;
            }
            case TYPE_CURRENT_LOCATION: {
                final SearchSuggestionViewHolder currentLocationViewHolder = (SearchSuggestionViewHolder) holder;

                currentLocationViewHolder.mTextView.setText(R.string.search_current_location);
                // The current-location row is set apart with the primary colour and a location
                // icon.
                currentLocationViewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
                currentLocationViewHolder.mIconImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_current_location));
                currentLocationViewHolder.mIconImageView.setVisibility(View.VISIBLE);

                currentLocationViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.onCurrentLocationClicked();
                    }
                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each mode's count must agree with its view-type helper, because types are worked out
        // from positions within this count.
        int itemCount = 0;
        switch (mMode) {
            case MODE_SEARCH_ROLE_CATEGORIES:
                // An empty list gives 0 rows rather than a lone header; four categories give 5
                // rows.
                itemCount = mRoleCategories.size() == 0 ? itemCount : mRoleCategories.size() + 1; // +1 for header
                break;
            case MODE_SEARCH_QUERY_SUGGESTIONS:
                // With no suggestions only the "search for" row shows (1); three suggestions give
                // 5 rows.
                itemCount = mSearchQuerySuggestions.isEmpty() ? itemCount + 1 : mSearchQuerySuggestions.size() + 2; // +2 for header and search for query row
                break;
            case MODE_SEARCH_RESULTS:
                // Each non-empty section adds its rows plus one header. For example, 3 roles, 2
                // brands and more brands available give 4 + 3 + 1 = 8 rows.
                if (!isNullOrEmpty(mRoles)) {
                    itemCount += mRoles.size() + 1; // +1 for header
                }
                if (!isNullOrEmpty(mBrands)) {
                    itemCount += mBrands.size() + 1; // +1 for header
                }
                if (mAreMoreBrandsAvailable) {
                    itemCount += 1;
                }
                // A nonzero total is kept as is; a zero total becomes 1 only while the empty card
                // is flagged, and otherwise stays 0.
                if (itemCount != 0 || mIsEmptyCardShowing) {
                    itemCount = itemCount == 0 ? itemCount + 1 : itemCount; // +1 for empty card, potential itemCount (from previous step) of 0 is for empty card
                }
                break;
            case MODE_LOCATION_SUGGESTIONS:
                // With no predictions only the current-location row shows (1); five predictions
                // give 7 rows.
                itemCount = mLocationSuggestions.size() == 0 ? itemCount + 1 : mLocationSuggestions.size() + 2;
                break;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to 0, which equals TYPE_HEADER.
        int viewType = 0;

        switch(mMode) {
            case MODE_SEARCH_ROLE_CATEGORIES:
                viewType = getSearchStaticSuggestionsViewType(position);
                break;
            case MODE_SEARCH_QUERY_SUGGESTIONS:
                viewType = getSearchQuerySuggestionsViewType(position);
                break;
            case MODE_SEARCH_RESULTS:
                viewType = getSearchResultsViewType(position);
                break;
            case MODE_LOCATION_SUGGESTIONS:
                viewType = getLocationSuggestionsViewType(position);
                break;
        }

        return viewType;
    }

    /**
     * A header at position 0, then one suggestion row per category.
     */
    private int getSearchStaticSuggestionsViewType(int position) {
        int viewType = 0;

        switch(position) {
            case 0:
                viewType = TYPE_HEADER;
                break;
            default:
                viewType = TYPE_SEARCH_SUGGESTION;
                break;
        }

        return viewType;
    }

    /**
     * The "search for" row comes before the header, so suggestions begin at position 2.
     */
    private int getSearchQuerySuggestionsViewType(int position) {
        int viewType = 0;

        switch(position) {
            case 0:
                viewType = TYPE_SEARCH_FOR_QUERY;
                break;
            case 1:
                viewType = TYPE_HEADER;
                break;
            default:
                viewType = TYPE_SEARCH_SUGGESTION;
                break;
        }

        return viewType;
    }

    /**
     * Layout order is: brands header, brand rows, optional "view all" row, jobs header, job rows.
     * Either section is left out when its list is null or empty.
     */
    private int getSearchResultsViewType(int position) {
        int viewType = TYPE_HEADER;

        // The empty card takes position 0 ahead of any list checks.
        if (position == 0) {
            if (mIsEmptyCardShowing) {
                return TYPE_RESULTS_EMPTY;
            }
        }

        // Without brands the jobs header is at 0 and jobs follow, matching getRole's position - 1.
        if (isNullOrEmpty(mBrands)) {
            switch (position) {
                case 0:
                    viewType = TYPE_HEADER;
                    break;
                default:
                    viewType = TYPE_RESULTS_JOB;
                    break;
            }
        }
        else if (isNullOrEmpty(mRoles)) {
            // With brands only, position 0 keeps the TYPE_HEADER default. With 3 brands, positions
            // 1 to 3 are brands and position 4 is the "view all" row.
            switch(position) {
                case 0:
                    break;
                default: {
                    if (position == mBrands.size() + 1) {
                        viewType = TYPE_RESULTS_VIEW_ALL_BRANDS;
                    } else {
                        viewType = TYPE_RESULTS_BRAND;
                    }
                    break;
                }
            }
        }
        else {
            // With both sections, 2 brands and more available give: 0 header, 1 and 2 brands, 3
            // view all, 4 jobs header, and 5 onward jobs.
            if (position == 0) {
                viewType = TYPE_HEADER;
            }
            else if (position > 0 && position < mBrands.size() + 1) {
                viewType = TYPE_RESULTS_BRAND;
            }
            else if (position == mBrands.size() + 1) {
                // without the "view all" row, the jobs header follows the brands directly
                viewType = mAreMoreBrandsAvailable ? TYPE_RESULTS_VIEW_ALL_BRANDS : TYPE_HEADER;
            }
            else if (position == mBrands.size() + 2 && mAreMoreBrandsAvailable) {
                viewType = TYPE_HEADER;
            }
            else {
                viewType = TYPE_RESULTS_JOB;
            }
        }

        return viewType;
    }

    /**
     * The current-location row comes first, so it shows even when there are no predictions.
     */
    private int getLocationSuggestionsViewType(int position) {
        int viewType = 0;

        switch(position) {
            case 0:
                viewType = TYPE_CURRENT_LOCATION;
                break;
            case 1:
                viewType = TYPE_HEADER;
                break;
            default:
                viewType = TYPE_SEARCH_SUGGESTION;
                break;
        }

        return viewType;
    }

    //region Helper methods
    private boolean isNullOrEmpty(List<?> list) {
        // Tolerates null because setBrandsAndJobs stores whatever lists the caller passes.
        return list == null || list.isEmpty();
    }
    //endregion

    //region Getters/setters

    public NewBrand getBrand(int position) {
        // Returns null when there are no brands to map the position onto.
        if (isNullOrEmpty(mBrands)) {
            return null;
        }
        LogUtil.d(TAG, "getBrand - position: " + position + ", index: " + (position + -1));
        // Subtracts the header at position 0.
        return mBrands.get(position - 1);
    }

    public Role getRole(int position) {
        // Returns null when there are no roles to map the position onto.
        if (isNullOrEmpty(mRoles)) {
            return null;
        }
        if (isNullOrEmpty(mBrands)) {
            LogUtil.d(TAG, "getRole - position: " + position + ", index: " + (position + -1));
            // With no brand section, jobs follow directly after the single header.
            return mRoles.get(position-1);
        }

        LogUtil.d(TAG, "getRole - position: " + position + ", index: " + (position + -2 - mBrands.size()));
        int index = 0;
        // Skips the brands header, b brand rows, the "view all" row when present, and the jobs
        // header. With 2 brands and more available, position 5 gives 5 - 3 - 2 = 0, the first
        // role.
        if (mAreMoreBrandsAvailable) {
            index = position - 3 - mBrands.size();
        }
        else {
            index = position - 2 - mBrands.size();
        }

        return mRoles.get(index);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Only stores the mode; counts and types switch on the next RecyclerView query.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Sends no notification; the "search for" row shows the new text on its next bind, while its
     * click handler already reads this field.
     */
    public void setSearchQuery(String searchQuery) { mSearchQuery = searchQuery; }

    /**
     * A non-empty list replaces the stored one and announces size + 2 rows from position 0. An
     * empty list announces the single current-location row, matching getItemCount in location
     * mode. The caller's list object is kept, so a later clearList empties that same object.
     */
    public void setLocationSuggestions(ArrayList<AutocompletePrediction> locationSuggestions) {
        if (locationSuggestions.size() != 0) {
            mLocationSuggestions = locationSuggestions;
            notifyItemRangeInserted(0, mLocationSuggestions.size() + 2); // +2 for header and current location row
        }
        else {
            notifyItemInserted(0);
        }
    }

    /**
     * Stores the reference without notifying, so the caller must refresh the view.
     */
    public void setRoleCategories(List<RoleCategory> roleCategories) {
        this.mRoleCategories = roleCategories;
    }

    /**
     * Replaces the result lists, then announces the new rows or, when there are none, the empty
     * card.
     */
    public void setBrandsAndJobs(List<Role> roles, List<NewBrand> brands, boolean areMoreBrandsAvailable) {
        // When nothing is shown, clearList first resets the current mode's stored data and flags.
        if (getItemCount() == 0) {
            clearList();
        }

        // The caller's lists are kept as given, so clearList in results mode later clears those
        // same objects.
        this.mRoles = roles;
        this.mBrands = brands;
        mAreMoreBrandsAvailable = areMoreBrandsAvailable;
        // The empty card is removed before the insert, so getItemCount no longer counts it when
        // the inserted range is sized.
        if (getItemCount() != 0) {
            if (mIsEmptyCardShowing) {
                mIsEmptyCardShowing = false;
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, getItemCount());
        }
        else {
            // Setting the flag makes getItemCount return 1, matching the one row announced here.
            mIsEmptyCardShowing = true;
            notifyItemInserted(0);
        }
    }

    /**
     * The count is read before any list is cleared, so the removal notice covers the rows that
     * were showing.
     */
    public void clearList() {
        int itemCount = getItemCount();
        switch (mMode) {
            case MODE_SEARCH_ROLE_CATEGORIES:
                notifyItemRangeRemoved(0, itemCount);
                break;
            case MODE_SEARCH_QUERY_SUGGESTIONS:
                mSearchQuerySuggestions.clear();
                notifyItemRangeRemoved(0, itemCount);
                break;
            case MODE_SEARCH_RESULTS:
                // Resetting both flags as well as the lists makes getItemCount return 0
                // afterwards.
                mRoles.clear();
                mBrands.clear();
                mAreMoreBrandsAvailable = false;
                mIsEmptyCardShowing = false;
                notifyItemRangeRemoved(0, itemCount);
                break;
            case MODE_LOCATION_SUGGESTIONS:
                mLocationSuggestions.clear();
                notifyItemRangeRemoved(0, itemCount);
                break;
        }
    }
    //endregion

    //region View holders

    public static class ViewAllBrandsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Label of the centred button row.
         */
        public TextView mTitleText;
        /**
         * Click target that triggers onViewAllBrandsClicked.
         */
        public FrameLayout mContainer;

        public ViewAllBrandsViewHolder(View v) {
            super(v);

            mTitleText = (TextView) v.findViewById(R.id.txt_title);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
        }
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContainer;
        public TextView mTitleText;
        public TextView mBrandCategoryTextView;
        public ImageView mBrandCoverImage;

        public BrandViewHolder(View v) {
            super(v);

            // The container takes the click that reports this brand.
            mContainer = (LinearLayout) v.findViewById(R.id.container_brand);
            mBrandCoverImage = (ImageView) v.findViewById(R.id.img_brand);
            mTitleText = (TextView) v.findViewById(R.id.txt_title);
            mBrandCategoryTextView = (TextView) v.findViewById(R.id.txt_brand_category);
        }
    }

    public static class JobViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContainer;
        public TextView mTitleText;
        public TextView mEmployerNameText;
        public TextView mDistanceText;
        public TextView mCategoryText;
        public ImageView mCoverImage;
        public TextView mWageText;

        public JobViewHolder(View v) {
            super(v);
            // The container takes the click that reports this role; the other views are shown or
            // hidden field by field on bind.
            mContainer = (LinearLayout) v.findViewById(R.id.container_job);
            mTitleText = (TextView) v.findViewById(R.id.txt_title);
            mEmployerNameText = (TextView) v.findViewById(R.id.txt_employer_name);
            mDistanceText = (TextView) v.findViewById(R.id.txt_distance);
            mCategoryText = (TextView) v.findViewById(R.id.txt_category);
            mCoverImage = (ImageView) v.findViewById(R.id.img_cover);
            mWageText = (TextView) v.findViewById(R.id.txt_wage);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIconImage;
        public TextView mTitleText;
        public TextView mDescText;
        public Button mButton;

        public EmptyViewHolder(View v) {
            super(v);
            // The icon and action button exist in the layout but are hidden by bindSearchResults.
            mIconImage = (ImageView) v.findViewById(R.id.img_empty_icon);
            mTitleText = (TextView) v.findViewById(R.id.txt_empty_title);
            mDescText = (TextView) v.findViewById(R.id.txt_empty_description);
            mButton = (Button) v.findViewById(R.id.btn_empty_action);
        }
    }

    /**
     * Shared by role categories, query suggestions, location predictions and the current-location
     * row.
     */
    public static class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mContainer;
        public TextView mTextView;
        public ImageView mIconImageView;
        public View mSpacing;

        public SearchSuggestionViewHolder(View v) {
            super(v);
            mContainer = (LinearLayout) v.findViewById(R.id.container_main);
            mIconImageView = (ImageView) v.findViewById(R.id.img_icon);
            mTextView = (TextView) v.findViewById(R.id.txt_title);
            // A plain View whose visibility is set alongside the icon in some modes.
            mSpacing = v.findViewById(R.id.view_spacing);
        }
    }

    public static class SearchForQueryViewHolder extends RecyclerView.ViewHolder {
        /**
         * The text view itself is the click target for the "search for" row.
         */
        public TextView mSearchQuery;

        public SearchForQueryViewHolder(View v) {
            super(v);
            mSearchQuery = (TextView) v.findViewById(R.id.txt_search_query);
        }
    }

    /**
     * Section title row used by every mode; its text is chosen per mode on bind.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleText;

        public HeaderViewHolder(View v) {
            super(v);
            mTitleText = (TextView) v.findViewById(R.id.txt_subheader);
        }
    }
    //endregion

}
