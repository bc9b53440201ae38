/*
 * Callback for a tap on a brand's YouTube thumbnail in an about card.
 */
package com.lorvonia.lorvonia.interfaces;

import com.lorvonia.lorvonia.models.api.NewBrand;

public interface IAboutCardOnClickListener {
    void onYouTubeThumbnailClicked(NewBrand brand);
}
