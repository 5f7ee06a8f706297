/*
 * Single-choice dropdown list built on a PartShadowPopupView. The four-argument constructor stores
 * the options and the current index, then builds the list adapter only when the list is non-empty.
 * Tapping a row closes the popup, and onDismiss tells the OnSelectClickListener whether that tap
 * changed the selection; any other dismissal reports false. An index of -1 means nothing is
 * selected, which hasSelected checks and getSelectBean relies on.
 */
package com.seldeno.jbkk.widget.tag;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class SelectListPopupWindow extends PartShadowPopupView {
    private int selectPosition;
    private List<TagSelectBean> tagList;
    private OnSelectClickListener selectClickListener;
    private SelectAdapter selectAdapter;

    private boolean isItemClickDismiss;//是否是recyclerViewItem的点击导致的dismiss

    public SelectListPopupWindow(@NonNull Context context) {
        super(context);
    }

    public SelectListPopupWindow(@NonNull Context context, int selectPosition, List<TagSelectBean> tagList, OnSelectClickListener selectClickListener) {
        super(context);
        this.selectPosition = selectPosition;
        this.tagList = tagList;
        this.selectClickListener = selectClickListener;
        initView();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (selectClickListener != null) {
            selectClickListener.onSelectClick(isItemClickDismiss);
        }
        // Cleared after each report so the next dismissal starts from false.
        isItemClickDismiss = false;
    }

    private void initView() {
        if (CommonUtils.isEmptyList(tagList)) {
            return;
        }
        selectAdapter = new SelectAdapter(tagList);
        selectAdapter.setOnItemClickListener((adapter, view, position) -> updateSelectPosition(position));
        RecyclerView rvSelect = findViewById(R.id.rv_select);
        rvSelect.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSelect.setAdapter(selectAdapter);
    }

    private void updateSelectPosition(int position) {
        // Example: with selectPosition 2, a tap on row 0 sets the index to 0, redraws the rows and
        // reports true; tapping row 0 again changes nothing and reports false.
        if (selectPosition != position) {
            selectPosition = position;
            selectAdapter.notifyDataSetChanged();
            isItemClickDismiss = true;
            dismiss();
        } else {
            isItemClickDismiss = false;
            dismiss();
        }
    }

    /**
     * Needs selectAdapter, which exists only when the four-argument constructor got a non-empty
     * list.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        selectAdapter.notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return selectPosition != -1;
    }

    /**
     * Expects hasSelected() to be true; with an index of -1 the list lookup throws.
     */
    public TagSelectBean getSelectBean() {
        return tagList.get(selectPosition);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_list_window_layout;
    }

    private class SelectAdapter extends BaseQuickAdapter<TagSelectBean, BaseViewHolder> {

        SelectAdapter(List<TagSelectBean> data) {
            super(R.layout.select_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagSelectBean item) {
            // A row gets dark text and a visible check icon when its position equals
            // selectPosition, so notifyDataSetChanged is what moves the highlight.
            boolean isSelected = helper.getLayoutPosition() == selectPosition;
            helper.setText(R.id.tv_select, item.name);
            helper.setTextColor(R.id.tv_select, ColorUtils.getColor(isSelected ? R.color.color_404040 : R.color.color_999999));
            helper.setVisible(R.id.iv_select, isSelected);
        }

    }

}
