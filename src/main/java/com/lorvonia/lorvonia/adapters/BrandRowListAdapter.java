/*
 * Shows a list of brands in a RecyclerView, one row per Brand with its name, category and cover
 * image, and forwards row taps to an optional listener. setBrands replaces the whole contents: it
 * clears through clearList and then inserts the new list. Each change is notified as a range, so
 * the view sees a removal followed by an insertion.
 */
package com.lorvonia.lorvonia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorvonia.lorvonia.R;
import com.lorvonia.lorvonia.managers.ImageManager;
import com.lorvonia.lorvonia.models.api.brand.Brand;

import java.util.ArrayList;
import java.util.List;

public class BrandRowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType returns it for every position, so the null default in
     * onCreateViewHolder is not reached from this adapter.
     */
    public static final int TYPE_BRAND = 0;

    private Context mContext;
    private RequestManager mGlideRequestManager;
    private List<Brand> mBrands;
    /**
     * May be null, so the row click handler checks it before calling.
     */
    private IBrandListListener mListener;

    public BrandRowListAdapter(Context context, RequestManager glideRequestManager,
                               IBrandListListener brandListListener) {
        mContext = context;
        mGlideRequestManager = glideRequestManager;

        // Owned by the adapter; setBrands copies the caller's elements into it, so later changes
        // to the caller's list do not alter the rows.
        mBrands = new ArrayList<>();
        this.mListener = brandListListener;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BRAND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_BRAND: {
                View vBrand = inflater.inflate(R.layout.row_item_brand, parent, false);
                holder = new BrandViewHolder(vBrand);
                break;
            }
            default: {
                holder = null;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case TYPE_BRAND: {
                final BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
                final Brand brand = mBrands.get(position);

                // The listener is replaced on each bind, so a tap reports the brand this holder
                // currently shows.
                brandViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onBrandRowClicked(brand);
                        }
                    }
                });

                // set title
                if (brand.getName() != null) {
                    // A null value hides its view instead of leaving it unchanged, so a recycled
                    // holder never shows another brand's text.
                    brandViewHolder.mTitleText.setText(brand.getName());
                    brandViewHolder.mTitleText.setVisibility(View.VISIBLE);
                } else {
                    brandViewHolder.mTitleText.setVisibility(View.GONE);
                }

                // set category
                if (brand.getCategory() != null) {
                    brandViewHolder.mBrandCategoryTextView.setText(brand.getCategory());
                    brandViewHolder.mBrandCategoryTextView.setVisibility(View.VISIBLE);
                } else {
                    brandViewHolder.mBrandCategoryTextView.setVisibility(View.GONE);
                }

                // set image
                ImageManager.setImage(mGlideRequestManager, brandViewHolder.mBrandCoverImage,
                        brand.getBrandImageUrl(), R.color.image_placeholder);

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBrands.size();
    }

    public void setBrands(List<Brand> brandList) {
        // Always clears first, so a null argument leaves the adapter empty. For example, with 3
        // old and 5 new brands, this notifies removal of positions 0 to 2 and then insertion of 5
        // items at 0.
        clearList();

        if (brandList != null) {
            mBrands.addAll(brandList);
            // update list
            notifyItemRangeInserted(0, mBrands.size());
        }
    }

    /**
     * Clears all the brands from the list and deletes them from the array.
     */
    public void clearList() {
        // The size is taken before clearing because the removal range needs it; an already empty
        // list notifies a zero-length range.
        int removedCount = mBrands.size();
        mBrands.clear();
        notifyItemRangeRemoved(0, removedCount);
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class BrandViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a view group
        public LinearLayout mContainer;
        public ImageView mBrandCoverImage;
        public TextView mTitleText;
        public TextView mBrandCategoryTextView;

        public BrandViewHolder(View v) {
            super(v);
            // Views are looked up by id in row_item_brand; the generic findViewById infers each
            // field's type, so no casts are needed.
            mContainer = v.findViewById(R.id.container_brand);
            mBrandCoverImage = v.findViewById(R.id.img_brand);
            mTitleText = v.findViewById(R.id.txt_title);
            mBrandCategoryTextView = v.findViewById(R.id.txt_brand_category);
        }

    }

    /**
     * Receives the brand of the tapped row.
     */
    public interface IBrandListListener {
        void onBrandRowClicked(Brand brand);
    }
}
