/*
 * Shows the assets of one category in a grid, each with a quantity picker, and uploads the chosen
 * quantities. requestData runs on create and on pull-to-refresh; it stores the response's partBean
 * in the adapter as partTipBean. When partTipBean has data, quantity changes are replaced by a
 * purchase dialog and back exits without asking. uploadPart sends each row's num and id as JSON,
 * and the u_status in the response decides between a purchase prompt and finishing with event 20.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.AssetPartBean;
import com.seldeno.jbkk.modle.CategoryAssetModel;
import com.seldeno.jbkk.modle.CategoryAssetRequestModel;
import com.seldeno.jbkk.modle.PartUploadModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.AmountView;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.TipDialog;
import com.seldeno.jbkk.widget.error.ErrorEnum;
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;
import foundation.util.event.EventCenter;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;

/**
 * 分类详情
 */
public class CategoryDetailActivity extends BaseActivity {
    @InjectView(id = R.id.categoryRefreshLayout)
    RefreshLayout categoryRefreshLayout;
    @InjectView(id = R.id.tv_tag)
    TextView tvTag;

    private CategoryDetailAdapter categoryDetailAdapter;
    /**
     * Id of the category to load, from the "categoryId" string extra.
     */
    private String categoryId;
    /**
     * Empty view of the adapter, switched by ErrorLayoutHelper between the empty and network-error
     * states.
     */
    private View errorLayout;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_category_detail_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("配件上传");
        categoryId = getIntent().getStringExtra("categoryId");
        initViews();

        showLoading();
        requestData();
    }

    @Override
    protected void goBack() {

        // With purchase tip data present, back closes at once; otherwise the user must confirm
        // leaving the upload.
        if (categoryDetailAdapter.partTipBean != null && categoryDetailAdapter.partTipBean.hasData()) {
            finish();
        } else {
            showFinishDialog();
        }
    }

    private void initViews() {
        String partName = getIntent().getStringExtra("partName");
        String categoryName = getIntent().getStringExtra("categoryName");
        // With partName "A" and categoryName "B" the tag reads "A > B".
        tvTag.setText(String.format("%1s > %2s", partName, categoryName));
        findView(R.id.tv_confirm).setOnClickListener(v -> uploadPart());
        categoryDetailAdapter = new CategoryDetailAdapter(null);
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        categoryDetailAdapter.setEmptyView(errorLayout);
        // Three columns on tablets, two otherwise; the same count drives the grid spacing
        // decoration.
        int spanCount = AppUtils.isTablet() ? 3 : 2;
        // Only pull-to-refresh is on; the load-more listener does nothing.
        categoryRefreshLayout.setRefreshMode(true, false);
        categoryRefreshLayout.setEnableOverScrollDrag(true);
        categoryRefreshLayout.setRefreshListener(refreshLayout -> {
            requestData();
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        categoryRefreshLayout.addRefreshDecoration(new GridSpaceItemDecoration(spanCount, SizeUtils.dp2px(6), true),
                0);
        categoryRefreshLayout.setRefreshAdapter(new GridLayoutManager(mContext, spanCount), categoryDetailAdapter);
    }

    private void requestData() {
        // Loading is hidden and the refresh stopped on every result. A failed request shows the
        // network error; a null model or empty list shows the empty state.
        MineRequestHelper.getInstance().requestCategoryData(categoryId, (response) -> {
            hideLoading();
            if (isDestroy) return;
            categoryRefreshLayout.finishRefresh();
            if (ApiHelper.filterError(response)) {
                CategoryAssetRequestModel netModel = JSONUtils.getObject(response.responseData,
                        CategoryAssetRequestModel.class);
                if (netModel != null) {
                    // Set before setNewData so that convert sees the current tip data when it
                    // binds the rows.
                    categoryDetailAdapter.partTipBean = netModel.partBean;
                    List<CategoryAssetModel> modelList = netModel.partList;
                    if (CommonUtils.isEmptyList(modelList)) {
                        categoryDetailAdapter.setNewData(null);
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                    } else {
                        categoryDetailAdapter.setNewData(modelList);
                    }
                } else {
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                }
            } else {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError);
            }
        });
    }

    private void uploadPart() {
        List<PartUploadModel> uploadList = new ArrayList<>();
        List<CategoryAssetModel> categoryAssetModels = categoryDetailAdapter.getData();
        // Every row is sent, including rows whose num was never changed, so uploadList is empty
        // only when the adapter has no rows.
        for (CategoryAssetModel model : categoryAssetModels) {
            uploadList.add(new PartUploadModel(model.num, model.id));
        }
        if (uploadList.size() <= 0) {
            ToastManager.manager.show("请选择配件数量");
            return;
        }
        showLoading();
        Gson gson = new Gson();
        String partList = gson.toJson(uploadList);
        MineRequestHelper.getInstance().uploadPart(partList, (response) -> {
            hideLoading();
            if (isDestroy) return;
            if (ApiHelper.filterError(response)) {
                int uStatus = JsonUtils.getInt(response.responseData, "u_status", 0);
                String msg = JsonUtils.getString(response.responseData, "msg", "");
                String link = JsonUtils.getString(response.responseData, "link", "");
                // u_status 1 with both msg and link opens a purchase dialog that routes to link.
                // u_status 0 shows the server message, sends event 20 and closes. Any other case
                // leaves the screen open with no message.
                if (uStatus == 1 && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(link)) {
                    TipDialog.show(this, msg, "去购买", "取消", true,
                            (dialog, which) -> {
                                dialog.dismiss();
                                JumpActivityManager.getInstance().startRoutePage(this, link);
                            },
                            (dialog, which) -> dialog.dismiss());
                } else if (uStatus == 0) {
                    ToastManager.manager.show(response.msg);
                    EventCenter.send(20);
                    finish();
                }
            }
        });
    }

    /**
     * Grid adapter; its partTipBean is set by the enclosing activity and read both here and in
     * goBack.
     */
    private static class CategoryDetailAdapter extends BaseQuickAdapter<CategoryAssetModel, BaseViewHolder> {
        private AssetPartBean partTipBean;

        CategoryDetailAdapter(List<CategoryAssetModel> items) {
            super(R.layout.category_detail_item, items);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryAssetModel item) {
            helper.setText(R.id.tv_category_label, item.name);
            GlideHelper.loadImage(mContext, (ImageView) helper.getView(R.id.iv_category_image), item.image,
                    R.color.transparent);
            AmountView amountView = helper.getView(R.id.amount_category_num);
            amountView.setAmount(item.num);
            // With tip data, a change of amount opens the purchase dialog and item.num is not
            // updated. Without it, each change is written back to item.num, which uploadPart
            // sends.
            if (partTipBean != null && partTipBean.hasData()) {
                amountView.setAmountBlocker((amount) -> TipDialog.show(mContext, partTipBean.part_msg, "去购买", "取消",
                        true, (dialog, which) -> {
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(partTipBean.part_link))
                                JumpActivityManager.getInstance().startRoutePage((Activity) mContext,
                                        partTipBean.part_link);
                        }, (dialog, which) -> dialog.dismiss()));
            } else {
                amountView.setAmountChangeListener((amount) -> {
                    item.num = amount;
                });
            }
        }
    }

    /**
     * Asks before leaving; confirm closes the activity and cancel keeps it open.
     */
    private void showFinishDialog() {
        TipDialog.show(mContext, "是否放弃配件上传", false, (dialog, which) -> {
            dialog.cancel();
            finish();
        }, (dialog, which) -> dialog.cancel());
    }
}
