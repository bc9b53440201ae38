/*
 * Wraps an EditText with a clear button that is shown only while there is text. The view watches
 * its own field: each text change updates the button and, unless setText caused it, reports the
 * new text and length to the listener. Tapping the button empties the field, which fires
 * onTextChanged with empty text, and then calls onTextClear.
 */
package com.lorvonia.lorvonia.views;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class ClearableEditText extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText mSearchField;
    private ImageView mClearButton;
    private ClearableEditTextListener mListener;
    // Suppresses listener notification while text is set programmatically
    private boolean mPerformingSetText = false;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.edit_text_clearable, this, true);
        mSearchField = (EditText)findViewById(R.id.et_search_field);
        mClearButton = (ImageView)findViewById(R.id.img_clear);

        // This view handles both the text changes and the button click, so the button's visibility
        // follows every edit.
        mSearchField.addTextChangedListener(this);
        mClearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clears the text in the edit text field
        mSearchField.getText().clear();

        // Do any action listeners need to be notified?
        if(mListener != null) {
            // Runs after the clear, so the listener has already received onTextChanged with empty
            // text and length 0.
            mListener.onTextClear();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Doesn't do anything...
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Show clear button (X) only when there is text
        if(text.length() == 0) {
            mClearButton.setVisibility(View.GONE);
        }
        else {
            mClearButton.setVisibility(View.VISIBLE);
        }

        // Do any action listeners need to be notified?
        if(mListener != null && !mPerformingSetText) {
            mListener.onTextChanged(text.toString(), text.length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Doesn't do anything...
    }

    /*
      Public Methods
    */

    public void setClearableEditTextListener(@NonNull ClearableEditTextListener listener) {
        mListener = listener;
    }

    public void setText(String text) {
        // The flag brackets the programmatic change, so onTextChanged updates the clear button but
        // skips the listener. E.g. setText("abc") shows the button and puts the cursor at 3
        // without any callback.
        mPerformingSetText = true;
        mSearchField.setText(text);
        // Moves the cursor to the end; text must not be null, because its length is read here.
        mSearchField.setSelection(text.length());
        mPerformingSetText = false;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mSearchField.setOnEditorActionListener(listener);
    }

    public String getText() {
        return mSearchField.getText().toString();
    }

    public void clearText() {
        // Unlike the button, this does not call onTextClear, though the listener still gets
        // onTextChanged with empty text.
        mSearchField.getText().clear();
    }

    /*
      Inner classes
    */

    public interface ClearableEditTextListener {
        void onTextChanged(String text, int length);
        void onTextClear();
    }
}
