/*
 * Provides a search bar with back, clear and search controls and reports user actions to one
 * OnSearchCallback. A text watcher keeps searchFlag and the clear button in step with whether the
 * field holds any characters, and both the keyboard search action and the search button read that
 * state. Empty text calls onClear, a search passes the trimmed text to onSearch, and back calls
 * onCancel.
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

public class ShopSearchView extends FrameLayout implements View.OnClickListener {

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvSearch;
    private ImageView ivBack;
    private boolean searchFlag = false;
    private OnSearchCallback onSearchCallback;
    /**
     * Used to hide the soft keyboard before a search is reported.
     */
    private InputMethodManager mInputManger;

    public ShopSearchView(Context context) {
        this(context,null);
    }

    public ShopSearchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInputManger = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_search_shop, this);
        ivBack = view.findViewById(R.id.ivBack);
        etSearch = view.findViewById(R.id.etSearch);
        ivClear = view.findViewById(R.id.ivClear);
        tvSearch = view.findViewById(R.id.tvSearch);
        ivBack.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // The field asks for focus as soon as the view is built.
        etSearch.requestFocus();
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // searchFlag tests the raw length, so text of only spaces counts as searchable.
                // Emptying the field hides the clear icon, detaches its listener and reports
                // onClear, including when setKeywords sets empty text.
                if (etSearch.getText().toString().length() > 0) {
                    searchFlag = true;
                    ivClear.setVisibility(View.VISIBLE);
                    ivClear.setOnClickListener(ShopSearchView.this);
                } else {
                    searchFlag = false;
                    ivClear.setVisibility(View.INVISIBLE);
                    ivClear.setOnClickListener(null);
                    if (onSearchCallback != null) {
                        onSearchCallback.onClear();
                    }
                }

            }
        });
        // The text is trimmed first. Blank text reports onSearch with an empty string and leaves
        // the keyboard open; other text hides the keyboard before reporting. Returning false lets
        // the editor's default action handling run.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String keywords = etSearch.getText().toString().trim();
                    if (CommonUtils.isEmptyText(keywords)) {
                        if(onSearchCallback!=null){
                            onSearchCallback.onSearch("");
                        }
                    } else {
                        mInputManger.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        if (searchFlag) {
                            if(onSearchCallback!=null){
                                onSearchCallback.onSearch(keywords);
                            }
                        } else {
                            if(onSearchCallback!=null){
                                onSearchCallback.onCancel();
                            }
                        }
                    }
                    break;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            if(onSearchCallback!=null){
                onSearchCallback.onCancel();
            }
        }
        else if (v.getId() == R.id.ivClear) {
            // Setting empty text fires the watcher, which already calls onClear, so one tap
            // reports onClear twice.
            etSearch.setText("");//只清除文字
            if(onSearchCallback!=null){
                onSearchCallback.onClear();
            }
        } else if (v.getId() == R.id.tvSearch) {
            mInputManger.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);//隐藏键盘
            // The button searches only when searchFlag is set; with two spaces in the field it
            // reports onSearch("") after trimming.
            if (searchFlag) {
                if(onSearchCallback!=null){
                    onSearchCallback.onSearch(etSearch.getText().toString().trim());
                }
            }
        }
    }


    public void setHint(String hintText) {
        if(etSearch!=null){
            etSearch.setHint(hintText);
        }
    }

    public interface OnSearchCallback {
        void onClear();

        void onSearch(String keyWord);

        void onCancel();
    }

    public void setOnSearchCallback(OnSearchCallback onSearchCallback) {
        this.onSearchCallback = onSearchCallback;
    }

    /**
     * Focus changes go to the edit field rather than the container; before inflation the listener
     * is dropped.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if(etSearch!=null){
            etSearch.setOnFocusChangeListener(l);
        }
    }

    public void setKeywords(String keyWord){
        if(etSearch!=null){
            etSearch.setText(keyWord);
            // Moves the cursor to the end of the new text; by now the watcher has already updated
            // searchFlag.
            etSearch.setSelection(etSearch.getText().toString().length());
        }
    }
}
