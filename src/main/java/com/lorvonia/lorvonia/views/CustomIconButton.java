/*
 * Shows an icon and a title inside a layout inflated from a resource, with both values taken first
 * from XML attributes and later replaceable through setters. The constructor reads the attributes
 * into the drawable and string fields, then init inflates the layout and pushes those fields into
 * the child views, so the child references exist only after construction finishes. Each setter
 * updates the field and the matching child view together.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class CustomIconButton extends RelativeLayout {

    private ImageView mIconImageView;
    private TextView mTextView;

    private Drawable mIconDrawable;
    private String mButtonString;

    public CustomIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only attributes actually set in XML appear in the index list, so an icon or title left
        // out keeps its null field and the child view shows nothing.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomIconButton, 0, 0);

        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);

            // Styleable index 0 is read as a drawable and index 1 as a string; any other index is
            // skipped.
            switch (attr) {
                case 0: {
                    mIconDrawable = array.getDrawable(attr);
                    break;
                }
                case 1: {
                    mButtonString = array.getString(attr);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Recycling must come after the last read, since the typed array is returned to a shared
        // pool.
        array.recycle();

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.btn_icon, this);

        mIconImageView = (ImageView) findViewById(R.id.img_icon);
        mIconImageView.setImageDrawable(mIconDrawable);

        mTextView = (TextView) findViewById(R.id.txt_title);
        mTextView.setText(mButtonString);
    }

    public void setIcon(int resource) {
        mIconDrawable = getContext().getResources().getDrawable(resource);
        mIconImageView.setImageDrawable(mIconDrawable);
        invalidate();
    }

    public void setIcon(Drawable drawable) {
        mIconDrawable = drawable;
        mIconImageView.setImageDrawable(mIconDrawable);
        invalidate();
    }

    public void setTitle(String title) {
        mButtonString = title;
        mTextView.setText(mButtonString);
        invalidate();
    }

    public void setTitle(@StringRes int titleResource) {
        mButtonString = getContext().getString(titleResource);
        mTextView.setText(mButtonString);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }
}
