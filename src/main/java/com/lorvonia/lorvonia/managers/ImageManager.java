package com.lorvonia.lorvonia.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads remote images into ImageViews through the caller's Glide RequestManager, so loads follow
 * the lifecycle of the caller. A null url shows the placeholder only.
 */
public class ImageManager {

    /**
     * @param placeholder drawable or color resource shown while loading and when there is no image
     */
    public static void setImage(RequestManager glide, ImageView view, String url, int placeholder) {
        glide.load(url)
                .placeholder(placeholder)
                .into(view);
    }

    public static void setImage(RequestManager glide, ImageView view, String url) {
        glide.load(url)
                .into(view);
    }

    /**
     * Loads the image center-cropped into a circle, e.g. for avatars. The placeholder is shown as
     * it is.
     */
    public static void setCircularImage(final Context context, RequestManager glide, final ImageView view, String url, int placeholder) {
        glide.load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(placeholder)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularDrawable.setCircular(true);
                        view.setImageDrawable(circularDrawable);
                    }
                });
    }
}
