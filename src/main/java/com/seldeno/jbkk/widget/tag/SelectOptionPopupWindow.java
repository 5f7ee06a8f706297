/*
 * Multi-select filter panel: each TagOptionBean row shows a title and a set of option views, and
 * their clicks flip isSelected directly on the shared beans. show() passes tempOptionList and
 * optionList to CommonUtils.listClone. A dismissal not caused by the confirm button calls it again
 * with the two swapped, which is how the saved state is put back after a cancel. onDismiss then
 * reports the confirm flag to OnSelectClickListener and redraws. Reset only clears the selections
 * and leaves the popup open, and getSelectedData and hasSelected read whatever the beans currently
 * hold.
 */
package com.seldeno.jbkk.widget.tag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectOptionPopupWindow extends PartShadowPopupView {
    private OnSelectClickListener selectClickListener;
    private OptionAdapter optionAdapter;
    private List<TagOptionBean> optionList;
    //未确认选择的时候保存一份数据，取消的时候恢复
    private List<TagOptionBean> tempOptionList;
    private boolean isConfirmClickDismiss;//是否是确定的点击导致的dismiss

    public SelectOptionPopupWindow(@NonNull Context context) {
        super(context);
    }

    public SelectOptionPopupWindow(@NonNull Context context, List<TagOptionBean> optionList, OnSelectClickListener selectClickListener) {
        super(context);
        this.optionList = optionList;
        this.tempOptionList = new ArrayList<>();
        this.selectClickListener = selectClickListener;
        initView();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Runs before the listener call, so the listener sees the state after the restore call.
        if (!isConfirmClickDismiss) {
            CommonUtils.listClone(optionList, tempOptionList);
        }
        if (selectClickListener != null) {
            selectClickListener.onSelectClick(isConfirmClickDismiss);
        }
        // Reset so the next dismissal counts as a cancel unless confirm is pressed again.
        isConfirmClickDismiss = false;
        optionAdapter.notifyDataSetChanged();
    }

    private void initView() {
        findViewById(R.id.tv_reset).setOnClickListener(v -> resetSelect());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            isConfirmClickDismiss = true;
            dismiss();
        });
        // The adapter is built even over an empty list, so a later updateOptionList can fill it.
        optionAdapter = new OptionAdapter(optionList);
        RecyclerView rvOption = findViewById(R.id.rv_option);
        rvOption.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOption.setAdapter(optionAdapter);
    }

    private void resetSelect() {
        // Skipped when CommonUtils.isEmptyList reports the list empty; otherwise every option in
        // every group is cleared in place.
        if (!CommonUtils.isEmptyList(optionList)) {
            for (TagOptionBean optionBean : optionList) {
                for (TagOptionBean.OptionBean option : optionBean.optionList) {
                    option.isSelected = false;
                }
            }
            optionAdapter.notifyDataSetChanged();
        }
    }

    public boolean hasSelected() {
        // True when at least one group has a selected id; a map in which every group has an empty
        // list gives false.
        HashMap<String, List<String>> selectData = getSelectedData();
        for (String key : selectData.keySet()) {
            if (!CommonUtils.isEmptyList(selectData.get(key))) {
                return true;
            }
        }
        return false;
    }

    public HashMap<String, List<String>> getSelectedData() {
        // Every group gets an entry keyed by its flag, even with no selection, and groups that
        // share a flag overwrite one another, so the later one wins. Example: group a with options
        // 3 (selected) and 4, plus group b with nothing selected, gives {a=[3], b=[]}.
        HashMap<String, List<String>> map = new HashMap<>();
        for (TagOptionBean optionBean : optionList) {
            String key = optionBean.flag;
            List<String> value = new ArrayList<>();
            for (TagOptionBean.OptionBean option : optionBean.optionList) {
                if (option.isSelected) {
                    value.add(option.id);
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Clears the new list's selections before showing it. Returns this for chaining.
     */
    public SelectOptionPopupWindow updateOptionList(List<TagOptionBean> optionList) {
        this.optionList = optionList;
        // resetSelect reads this.optionList, so the field must be assigned first for the new list
        // to be the one cleared.
        resetSelect();
        optionAdapter.setNewData(optionList);
        return this;
    }

    @Override
    public BasePopupView show() {
        CommonUtils.listClone(tempOptionList, optionList);
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_option_window_layout;
    }

    private class OptionAdapter extends BaseQuickAdapter<TagOptionBean, BaseViewHolder> {

        OptionAdapter(List<TagOptionBean> data) {
            super(R.layout.select_option_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagOptionBean item) {
            // The divider above a row is hidden only for the first row.
            helper.setGone(R.id.top_line, helper.getLayoutPosition() == 0);
            helper.setText(R.id.tv_title, item.title);
            ViewGroup viewContainer = (ViewGroup) helper.getView(R.id.option_container);
            if (CommonUtils.isEmptyList(item.optionList)) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                // Rows are recycled, so old option views are removed before this group's options
                // are added.
                viewContainer.removeAllViews();
                for (int i = 0, len = item.optionList.size(); i < len; i++) {
                    TagOptionBean.OptionBean option = item.optionList.get(i);
                    View view = View.inflate(SelectOptionPopupWindow.this.getContext(), R.layout.option_item, null);
                    TextView tvOption = view.findViewById(R.id.tv_option);
                    tvOption.setText(option.title);
                    tvOption.setBackgroundResource(option.isSelected ? R.drawable.option_selected_bg : R.drawable.option_normal_bg);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each option view gets 15 dp left and bottom margins, converted to pixels.
                    params.leftMargin = SizeUtils.dp2px(15);
                    params.bottomMargin = SizeUtils.dp2px(15);
                    // A toggle changes only the bean and this view's background, without notifying
                    // the adapter; getSelectedData reads the new state later, or a cancel restores
                    // the old one.
                    tvOption.setOnClickListener(v -> {
                        option.isSelected = !option.isSelected;
                        v.setBackgroundResource(option.isSelected ? R.drawable.option_selected_bg : R.drawable.option_normal_bg);
                    });
                    viewContainer.addView(view, params);
                }
            }
        }
    }


}
