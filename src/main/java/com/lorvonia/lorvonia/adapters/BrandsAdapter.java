package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.interfaces.IBrandsAdapterOnClickListener;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.brand.Brand;
import com.lorvonia.lorvonia.views.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the RecyclerView with new data by instantiating the BrandsAdapter class.
 * This adapter takes the brand list and uses it to create card views as needed
 */
public class BrandsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<Brand> mBrands = new ArrayList<>();
    private RequestManager mGlideRequestManager;
    private IBrandsAdapterOnClickListener mListener;

    public BrandsAdapter(@NonNull Context context, RequestManager glideRequestManager,
                         @NonNull final IBrandsAdapterOnClickListener listener) {
        mContext = context;

        mGlideRequestManager = glideRequestManager;
        mListener = listener;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_brand_card, parent, false);

        return new BrandsViewHolder(cardView);
    }

    // Involves populating data into the item through the holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Brand brand = mBrands.get(position);
        BrandsViewHolder brandViewHolder = (BrandsViewHolder) holder;

        // set brand image
        ImageManager.setImage(mGlideRequestManager, brandViewHolder.mBrandImageView,
                brand.getBrandImageUrl(), R.color.image_placeholder);

        // Set item views based on the data model
        if (brand.getName() != null)
            brandViewHolder.mBrandNameTextView.setText(brand.getName());
        else
            brandViewHolder.mBrandNameTextView.setText("");

        // getFormattedOpportunities runs twice per bind, once for the check and once for the text.
        if (brand.getFormattedOpportunities(mContext) != null)
            brandViewHolder.mBrandOpportunitiesTextView.setText(brand.getFormattedOpportunities(mContext));
        else
            brandViewHolder.mBrandOpportunitiesTextView.setText("");

        if (brand.getCategory() != null)
            brandViewHolder.mBrandCategoryTextView.setText(brand.getCategory());
        else
            brandViewHolder.mBrandCategoryTextView.setText("");

        // set listener for clicking on item
        brandViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBrandClicked(brand);
            }
        });

        // set listener for clicking share button
        brandViewHolder.mBrandShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBrandShareClicked(brand);
            }
        });
    }

    /**
     * Appends after the current items and announces only the new range, so existing rows are not
     * rebound.
     */
    public void addBrands(@NonNull List<Brand> newBrands) {
        int fromPosition = getBrands().size();
        mBrands.addAll(newBrands);
        notifyItemRangeInserted(fromPosition,
                newBrands.size());
    }

    /**
     * Returns the live list; changing it directly bypasses the change notifications.
     */
    public List<Brand> getBrands() {
        return mBrands;
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mBrands.size();
    }

    /**
     * Empties the list in one removal notice covering all previous rows.
     */
    public void resetBrands() {
        int removedCount = mBrands.size();
        mBrands.clear();
        notifyItemRangeRemoved(0, removedCount);
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class BrandsViewHolder extends RecyclerView.ViewHolder {

        // the whole view
        public LinearLayout mContainer;
        // text view storing brand name
        public TextView mBrandNameTextView;
        // image view storing brand image
        public SquareImageView mBrandImageView;
        public TextView mBrandOpportunitiesTextView;
        public ImageButton mBrandShareButton;
        // text view storing category
        public TextView mBrandCategoryTextView;

        public BrandsViewHolder(View rowView) {
            super(rowView);

            mContainer = rowView.findViewById(R.id.container_brand);
            mBrandNameTextView = rowView.findViewById(R.id.txt_brand_name);
            mBrandImageView = rowView.findViewById(R.id.img_brand);
            mBrandOpportunitiesTextView = rowView.findViewById(R.id.txt_opportunities);
            mBrandShareButton = rowView.findViewById(R.id.btn_share);
            mBrandCategoryTextView = rowView.findViewById(R.id.txt_brand_category);
        }

    }
}
