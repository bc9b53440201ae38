/*
 * Callbacks for a tap on a brand, or on its share control, in a brand list.
 */
package com.lorvonia.lorvonia.interfaces;

import com.lorvonia.lorvonia.models.api.brand.Brand;

public interface IBrandsAdapterOnClickListener {
    void onBrandClicked(Brand clickedBrand);
    void onBrandShareClicked(Brand clickedBrand);
}
