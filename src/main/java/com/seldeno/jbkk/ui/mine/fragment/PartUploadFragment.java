/*
 * Shows a pull-to-refresh list of part groups, each with a title row that expands to list its
 * categories, and opens a part detail screen when a category is tapped. initViews builds the
 * adapter, the empty view and the refresh listener, and only then does onActivityCreated start a
 * refresh, whose listener calls requestPartData. The response either fills the adapter or switches
 * the shared errorLayout to an empty or network-error state. Inside the adapter, expandPosition is
 * the only expansion state, so at most one group is open at a time.
 */
package com.seldeno.jbkk.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.PartAssetModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.error.ErrorEnum;
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper;

import foundation.base.fragment.BaseFragment;
import foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

public class PartUploadFragment extends BaseFragment {

    @InjectView(id = R.id.partRefreshLayout)
    RefreshLayout partRefreshLayout;

    private View errorLayout;
    private PartAssetAdapter partAssetAdapter;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_part_upload_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before autoRefresh, so the adapter and the refresh listener are in
        // place when the refresh starts.
        initViews();
        partRefreshLayout.autoRefresh();
    }

    private void initViews() {
        partAssetAdapter = new PartAssetAdapter(null);
        // One errorLayout instance serves as the adapter's empty view, and requestPartData later
        // switches it between empty and network-error content.
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        partAssetAdapter.setEmptyView(errorLayout);
        partRefreshLayout.setRefreshMode(true, false);
        // The first listener reloads the data and the second does nothing. Both return
        // Unit.INSTANCE because they stand in for Kotlin functions that return Unit.
        partRefreshLayout.setRefreshListener(refreshLayout -> {
            requestPartData();
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        partRefreshLayout.setRefreshAdapter(new LinearLayoutManager(mContext), partAssetAdapter);
    }

    private void requestPartData() {
        MineRequestHelper.getInstance().requestPartData(baseRestApi -> {
            // The check comes before finishRefresh, so a destroyed fragment's views are not
            // touched at all.
            if (isDestroy) {
                return;
            }
            partRefreshLayout.finishRefresh();
            if (ApiHelper.filterError(baseRestApi)) {
                JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                if (data != null) {
                    List<PartAssetModel> objectList = JSONUtils.getObjectList(data, PartAssetModel.class);
                    if (!CommonUtils.isEmptyList(objectList)) {
                        partAssetAdapter.setNewData(objectList);
                        // The footer-count check keeps repeated refreshes from adding the upload
                        // tip footer more than once.
                        if (partAssetAdapter.getFooterLayoutCount() == 0) {
                            partAssetAdapter.addFooterView(View.inflate(mContext, R.layout.asset_upload_footer_tip, null));
                        }
                    } else {
                        // Clearing the rows lets the empty view, just set to its empty state, take
                        // the list's place.
                        partAssetAdapter.setNewData(null);
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                    }
                } else {
                    // Without a "data" array only the empty view is updated, and rows from an
                    // earlier load stay.
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                }
            } else {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError);
            }
        });
    }

    private static class PartAssetAdapter extends BaseQuickAdapter<PartAssetModel, BaseViewHolder> {

        /**
         * Holds the layout position of the one expanded group, or -1 when no group is open.
         */
        private int expandPosition = -1;

        PartAssetAdapter(List<PartAssetModel> data) {
            super(R.layout.item_part_asset, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PartAssetModel item) {
            // Position and selection are captured at bind time; the click toggles them, and
            // notifyDataSetChanged rebinds every row. Example: with group 2 open, tapping group 4
            // sets expandPosition to 4, and the rebind collapses 2 and expands 4. Tapping 4 again
            // sets it back to -1.
            int layoutPosition = helper.getLayoutPosition();
            boolean isSelected = expandPosition == layoutPosition;
            helper.getView(R.id.ll_part_title).setOnClickListener(v -> {
                if (isSelected) {
                    expandPosition = -1;
                } else {
                    expandPosition = layoutPosition;
                }
                notifyDataSetChanged();
            });
            ViewGroup layout = (ViewGroup) helper.getView(R.id.category_layout);
            // 在此处应用具体的分类布局
            applyCategoryLayout(layout, isSelected, item);
            helper.setText(R.id.tv_part_title, item.name);
            helper.setImageResource(R.id.iv_part_arrow, isSelected ? R.mipmap.icon_course_arrow_up :
                    R.mipmap.icon_course_arrow_down);
        }

        private void applyCategoryLayout(ViewGroup categoryLayout, boolean isSelected, PartAssetModel item) {
            // item.part must not be null, since size() is called on it directly.
            List<PartAssetModel.CategoryModel> part = item.part;
            int size = part.size();
            // Old category views are removed first because the row view is reused across items and
            // expansions.
            categoryLayout.removeAllViews();
            categoryLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            for (int i = 0; i < size; i++) {
                PartAssetModel.CategoryModel model = part.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_part_asset_category, categoryLayout,
                        false);
                View categoryLine = view.findViewById(R.id.category_line);
                TextView categoryNameView = view.findViewById(R.id.tv_category_name);
                // The divider line is hidden only on the first category, so lines appear between
                // entries.
                categoryLine.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                categoryNameView.setText(model.name);
                view.setOnClickListener(v -> onCategoryItemClick(item, model));
                categoryLayout.addView(view);
            }
        }

        private void onCategoryItemClick(PartAssetModel item, PartAssetModel.CategoryModel categoryModel) {
            // A group whose noPart equals 1 ignores category taps.
            if (item.noPart == 1) {
                return;
            }
            JumpActivityManager.getInstance().toPartDetailActivity(mContext, item.name, categoryModel.id,
                    categoryModel.name);
        }
    }
}
