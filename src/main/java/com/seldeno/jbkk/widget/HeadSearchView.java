/*
 * Search header built from an edit field, a clear icon and one action label that switches between
 * search and cancel. A text watcher keeps searchFlag, the clear icon and the label in step with
 * whether the field holds any characters. The keyboard search key and the action label both report
 * to OnSearchCallback: a search with the trimmed text when searchFlag is set, otherwise a cancel.
 * Emptying the field reports a clear.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.widget.SimpleTextWatcher;

public class HeadSearchView extends FrameLayout implements View.OnClickListener {

    private boolean searchFlag = false;

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvAction;

    private InputMethodManager mInputManger;

    private OnSearchCallback onSearchCallback;


    public HeadSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The input manager is fetched before init so the listeners installed there can hide the
        // soft keyboard.
        mInputManger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        init(context);
    }

    public HeadSearchView(Context context) {
        this(context, null);
    }

    public HeadSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View headView = View.inflate(context, R.layout.layout_search_head, this);

        etSearch = headView.findViewById(R.id.et_search);
        ivClear = headView.findViewById(R.id.iv_clear);
        tvAction = headView.findViewById(R.id.tv_cancel);

        ivClear.setOnClickListener(this);
        tvAction.setOnClickListener(this);

        etSearch.requestFocus();

        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked on the untrimmed text, so a field holding only spaces still
                // sets searchFlag and shows the search label.
                if (etSearch.getText().toString().length() > 0) {
                    searchFlag = true;

                    ivClear.setVisibility(VISIBLE);
                    ivClear.setOnClickListener(HeadSearchView.this);
                    tvAction.setText("搜索");
                } else {
                    searchFlag = false;

                    ivClear.setVisibility(INVISIBLE);
                    ivClear.setOnClickListener(null);
                    tvAction.setText("取消");

                    // Fires on every change to empty, including setText("") from the clear icon or
                    // from setKeywords.
                    if (onSearchCallback != null) {
                        onSearchCallback.onClear();
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = etSearch.getText().toString().trim();

                // A blank trimmed keyword reports onSearch with an empty string and leaves the
                // keyboard open.
                if (CommonUtils.isEmptyText(keyword)) {
                    if (onSearchCallback != null) {
                        onSearchCallback.onSearch("");
                    }
                } else {
                    mInputManger.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                    if (searchFlag) {
                        if (onSearchCallback != null) {
                            onSearchCallback.onSearch(keyword);
                        }
                    } else {
                        if (onSearchCallback != null) {
                            onSearchCallback.onCancel();
                        }
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            // This setText runs the watcher's empty branch, which already calls onClear, so the
            // callback below is a second call for the same click.
            etSearch.setText("");

            if (onSearchCallback != null) {
                onSearchCallback.onClear();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            mInputManger.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

            // Same routing as the keyboard search key, except that text of only spaces reaches
            // onSearch as an empty string.
            if (searchFlag) {
                if (onSearchCallback != null) {
                    onSearchCallback.onSearch(etSearch.getText().toString().trim());
                }
            } else {
                if (onSearchCallback != null) {
                    onSearchCallback.onCancel();
                }
            }
        }
    }

    public void setHint(String hint) {
        if (etSearch != null) {
            etSearch.setHint(hint);
        }
    }

    public void setOnSearchCallback(OnSearchCallback onSearchCallback) {
        this.onSearchCallback = onSearchCallback;
    }

    /**
     * Focus listeners go to the edit field instead of this container.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        if (etSearch != null) {
            etSearch.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    public void setKeywords(String keywords) {
        if (etSearch != null) {
            etSearch.setText(keywords);
            // Moves the cursor after the inserted text; the setText above also runs the watcher,
            // which updates the flag, icon and label.
            etSearch.setSelection(etSearch.getText().toString().length());
        }
    }

    public interface OnSearchCallback {

        void onSearch(String keywords);

        void onCancel();

        void onClear();

    }
}
