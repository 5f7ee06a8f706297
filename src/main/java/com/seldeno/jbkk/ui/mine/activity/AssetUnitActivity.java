/*
 * Edits how many of each part the user owns for the part group in the "partId" extra, shown in a
 * grid of two columns on tablets and one on phones. The request fills the adapter's rows and its
 * partTipBean, and adds a right-title clear action when rows come back. Each row's AmountView
 * either writes changes straight into the model's num or, when partTipBean has data, blocks
 * changes and offers a buy dialog. confirm sends every row's id and num as JSON; goNext either
 * explains that clearing is not allowed or zeroes all counts and submits them.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.AssetPartBean;
import com.seldeno.jbkk.modle.AssetUnitModel;
import com.seldeno.jbkk.modle.AssetUnitRequestModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.AmountView;
import com.seldeno.jbkk.widget.HintDialog;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.TipDialog;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;
import foundation.util.event.EventCenter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class AssetUnitActivity extends BaseActivity {

    private RefreshLayout assetRefreshLayout;
    private AssetUnitAdapter assetUnitAdapter;

    private String partId;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_asset_unit_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("教具明细");
        // The part id is read once and used for every unit list request.
        partId = getIntent().getStringExtra("partId");
        initViews();
        // Data loads only here and on pull, not on resume, so local edits are not overwritten when
        // the user comes back to the screen.
        requestData();
    }

    private void initViews() {
        showLoading();
        assetUnitAdapter = new AssetUnitAdapter(null);
        assetRefreshLayout = findViewById(R.id.assetRefreshLayout);
        assetRefreshLayout.setRefreshMode(true, false);
        assetRefreshLayout.setEnableOverScrollDrag(true);
        assetRefreshLayout.setRefreshListener(refreshLayout -> {
            requestData();
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        // The same span count drives both the 10dp spacing decoration and the grid layout manager,
        // so gaps line up with the columns.
        int spanCount = AppUtils.isTablet() ? 2 : 1;
        assetRefreshLayout.addRefreshDecoration(new GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(10), true), -1);
        assetRefreshLayout.setRefreshAdapter(new GridLayoutManager(mContext, spanCount), assetUnitAdapter);
    }

    private void requestData() {
        MineRequestHelper.getInstance().requestUnitList(partId, baseRestApi -> {
            hideLoading();
            if (isDestroy)
                return;
            assetRefreshLayout.finishRefresh();
            if (ApiHelper.filterError(baseRestApi)) {
                AssetUnitRequestModel requestModel = JSONUtils.getObject(baseRestApi.responseData, AssetUnitRequestModel.class);
                if (requestModel != null) {
                    // partTipBean is set before new rows are given to the adapter so that convert
                    // already sees it when those rows bind; a null partBean clears the earlier
                    // value.
                    assetUnitAdapter.partTipBean = requestModel.partBean;
                    if (requestModel.partList != null) {
                        // The clear action is offered only once a list has arrived.
                        setRightTitle("清除", R.color.color_404040);
                        assetUnitAdapter.setNewData(requestModel.partList);
                    }
                }
            }
        });
    }

    @Override
    protected void goNext() {
        super.goNext();
        // When partTipBean has data, clearing is refused with an information dialog; otherwise the
        // user may confirm the clear.
        if (assetUnitAdapter.partTipBean != null && assetUnitAdapter.partTipBean.hasData()) {
            HintDialog.show(this, "提示", "您确定清除所有教具吗？\n编程配件由系统根据订单自动匹配，不支持手动编辑清除哦~", "知道了", true, (dialog, which) -> dialog.dismiss());
        } else {
            TipDialog.show(this, "您确定清除所有教具吗？\n编程配件由系统根据订单自动匹配，不支持手动编辑清除哦~", "确定", "取消", false, (dialog, which) -> {
                dialog.dismiss();
                // Counts are zeroed locally and then submitted at once; passing null is fine
                // because confirm never reads its view argument.
                clearAssetUnit();
                confirm(null);
            }, (dialog, which) -> dialog.dismiss());
        }
    }

    private void clearAssetUnit() {
        for (AssetUnitModel unitModel : assetUnitAdapter.getData()) {
            // Models are changed in place, and notifyDataSetChanged rebinds every row so each
            // AmountView shows 0.
            unitModel.num = 0;
        }
        assetUnitAdapter.notifyDataSetChanged();
    }

    public void confirm(View view) {
        List<AssetUnitModel> models = new ArrayList<>();
        for (AssetUnitModel model : assetUnitAdapter.getData()) {
            // Each row is reduced to a new model built from just its id and count before the list
            // is turned into JSON.
            models.add(new AssetUnitModel(model.sculpt_parts_id, model.num));
        }
        showLoading();
        MineRequestHelper.getInstance().updatePartAsset(new Gson().toJson(models), baseRestApi -> {
            hideLoading();
            if (isDestroy)
                return;
            if (ApiHelper.filterError(baseRestApi)) {
                // Missing keys fall back to defaults, so a response without u_status counts as 0
                // and takes the success branch; u_status 1 with an empty msg or link does nothing.
                int uStatus = JsonUtils.getInt(baseRestApi.responseData, "u_status", 0);
                String msg = JsonUtils.getString(baseRestApi.responseData, "msg", "");
                String link = JsonUtils.getString(baseRestApi.responseData, "link", "");
                if (uStatus == 1 && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(link)) {
                    TipDialog.show(this, msg, "去购买", "取消", true, (dialog, which) -> {
                        dialog.dismiss();
                        JumpActivityManager.getInstance().startRoutePage(this, link);
                    }, (dialog, which) -> dialog.dismiss());
                } else if (uStatus == 0) {
                    ToastManager.manager.show(baseRestApi.msg);
                    // Event code 20 is posted before the screen closes so that other screens
                    // listening for it can react.
                    EventCenter.send(20);
                    finish();
                }
            }
        });
    }

    private static class AssetUnitAdapter extends BaseQuickAdapter<AssetUnitModel, BaseViewHolder> {

        /**
         * Set by each unit list response and read both when rows bind and when the clear action
         * runs.
         */
        private AssetPartBean partTipBean;

        AssetUnitAdapter(List<AssetUnitModel> data) {
            super(R.layout.asset_unit_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetUnitModel item) {
            helper.setText(R.id.tv_unit, item.name);
            GlideHelper.loadImage(mContext, helper.getView(R.id.iv_unit), item.image, R.color.transparent);
            AmountView amountView = helper.getView(R.id.amount_num);
            amountView.setAmount(item.num);
            // Rows are recycled, so every bind sets either the blocker or the change listener
            // according to the current partTipBean.
            if (partTipBean != null && partTipBean.hasData()) {
                amountView.setAmountBlocker(amount -> TipDialog.show(mContext, partTipBean.part_msg, "去购买", "取消", true, (dialog, which) -> {
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(partTipBean.part_link)) {
                        JumpActivityManager.getInstance().startRoutePage((Activity) mContext, partTipBean.part_link);
                    }
                }, (dialog, which) -> dialog.dismiss()));
            } else {
                // Writing straight into the item means confirm and clearAssetUnit see the current
                // counts without any separate state.
                amountView.setAmountChangeListener(amount -> item.num = amount);
            }
        }

    }

}
