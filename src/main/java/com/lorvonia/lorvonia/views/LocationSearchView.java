/*
 * Wraps a location text field and a clear icon, forwarding edits, focus changes and clear-button
 * taps to a single listener. The view registers itself as text watcher, focus listener and click
 * listener in init, and the mPerformingSetText flag separates typing from text set in code: every
 * programmatic setter raises the flag around setText so onTextChanged stays silent. Focus also
 * drives the field's cursor and the clear icon's visibility.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvonia.lorvonia.R;

public class LocationSearchView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText mSearchField;
    private ImageView mClearButton;
    private ILocationSearchViewListener mListener;
    /**
     * True only for the span of a programmatic setText, during which query changes are not
     * reported.
     */
    private boolean mPerformingSetText = false;

    public LocationSearchView(Context context) {
        super(context);
        init(context);
    }

    public LocationSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocationSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_location_search, this, true);

        mSearchField = (EditText) findViewById(R.id.search_location);
        mClearButton = (ImageView) findViewById(R.id.clear_location);

        mSearchField.addTextChangedListener(this);
        mSearchField.setOnFocusChangeListener(this);
        mClearButton.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mListener != null && !mPerformingSetText) {
            // count is the number of characters that replaced the old text at start, so a pure
            // deletion reports 0.
            mListener.onQueryChanged(s.toString(), count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // The view does not clear the text itself; the listener decides what a clear tap does, for
        // example by calling clearSearchField.
        if (mListener != null) {
            mListener.onClearButtonClicked();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mSearchField.setCursorVisible(true);
            mClearButton.setVisibility(View.VISIBLE);
        } else {
            mSearchField.setCursorVisible(false);
            // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
            mClearButton.setVisibility(View.INVISIBLE);
        }

        if (mListener != null) {
            mListener.onFocusChanged(v, hasFocus);
        }

    }

    public void setLocationSearchViewListener(ILocationSearchViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Clear the focus of the search field.
     */
    @Override
    public void clearFocus() {
        // Only the inner field is asked to drop focus; the superclass implementation is not
        // called.
        mSearchField.clearFocus();
    }

    public void setQuery(@StringRes int resId) {
        mPerformingSetText = true;
        mSearchField.setText(getContext().getResources().getString(resId));
        mPerformingSetText = false;
    }

    public void setQuery(String query) {
        mPerformingSetText = true;
        mSearchField.setText(query);
        mPerformingSetText = false;
    }

    public String getQuery() {
        return mSearchField.getText().toString();
    }

    public void clearSearchField() {
        // Unlike setQuery, this clears without raising the flag, so the listener receives an
        // onQueryChanged with an empty query and count 0.
        mSearchField.getText().clear();
    }

    public void enableDeterminingLocation() {
        mPerformingSetText = true;
        mSearchField.setText(R.string.search_location_default_title);
        mPerformingSetText = false;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mSearchField.setOnEditorActionListener(listener);
    }


    public interface ILocationSearchViewListener {

        void onFocusChanged(View v, boolean hasFocus);

        void onQueryChanged(String query, int count);

        void onClearButtonClicked();

    }
}
