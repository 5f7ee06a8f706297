/*
 * Lists the user's assets from MineRequestHelper.requestAssetList and reloads them on every
 * onResume and every pull-down. Each response either shows the header, list and upload button or
 * shows the empty layout. Tapping an item opens its part page with main_id and name. The right
 * title leads, through goNext, to a confirm dialog and then deleteAll. On success deleteAll calls
 * autoRefresh, which runs requestData again.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.MyAssetModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.Tip2Dialog;

import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;

import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

public class MyAssetActivity extends BaseActivity {

    @InjectView(id = R.id.assetRefreshLayout)
    RefreshLayout assetRefreshLayout;

    @InjectView(id = R.id.asset_header)
    ViewGroup headerLayout;
    @InjectView(id = R.id.empty_layout)
    View emptyLayout;

    /**
     * This starts with no data; each successful response replaces its list through setNewData.
     */
    private MyAssetAdapter assetAdapter;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_asset_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("我的教具");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load also happens here, because onCreate makes no request; coming back from
        // the part or upload pages reloads the list.
        requestData();
    }

    private void initViews() {
        // This is hidden by whichever request callback arrives first.
        showLoading();
        assetAdapter = new MyAssetAdapter(null);
        assetAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyAssetModel model = assetAdapter.getData().get(position);
            JumpActivityManager.getInstance().toAssetPartActivity(mContext, model.main_id, model.name);
        });

        assetRefreshLayout.setRefreshMode(true, false);
        assetRefreshLayout.setEnableOverScrollDrag(true);
        // Pull-down maps to requestData. The second listener does nothing, so only refresh
        // triggers a request.
        assetRefreshLayout.setRefreshListener(refreshLayout -> {
            requestData();
            // Unit.INSTANCE is returned because these listeners are Kotlin function types.
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        assetRefreshLayout.setRefreshAdapter(new LinearLayoutManager(mContext), assetAdapter);
    }

    private void requestData() {
        MineRequestHelper.getInstance().requestAssetList(baseRestApi -> {
            hideLoading();
            // The callback can arrive after the screen is destroyed; returning stops it from
            // touching views.
            if (isDestroy) return;
            assetRefreshLayout.finishRefresh();
            if (ApiHelper.filterError(baseRestApi)) {
                JSONArray jsonArray = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                // A "data" array, even an empty one, takes the list branch. Only a null from
                // getJSONArray shows the empty layout.
                if (jsonArray != null) {
                    setRightTitle("清除", R.color.color_404040);
                    emptyLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_upload).setVisibility(View.VISIBLE);
                    List<MyAssetModel> assetModels = JSONUtils.getObjectList(jsonArray, MyAssetModel.class);
                    assetAdapter.setNewData(assetModels);
                    // requestData runs on every resume and refresh, so this count check keeps the
                    // spacer footer from being added more than once.
                    if (assetAdapter.getFooterLayoutCount() == 0) {
                        assetAdapter.addFooterView(createFooterView());
                    }
                } else {
                    // Clearing the adapter stops a previous list from staying on screen behind the
                    // empty layout.
                    assetAdapter.setNewData(null);
                    setRightTitle("", R.color.color_404040);
                    headerLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    findView(R.id.tv_upload).setVisibility(View.GONE);
                }
            }
        });
    }

    private View createFooterView() {
        View view = new View(mContext);
        // A blank full-width spacer 12dp tall, converted to pixels for the device.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(12)));
        return view;
    }

    @Override
    protected void goNext() {
        super.goNext();
        // The confirm button dismisses the dialog and then calls deleteAll; the cancel button only
        // dismisses it.
        Tip2Dialog.show(MyAssetActivity.this,
                "您确定清除所有教具吗?",
                "编程配件由系统根据订单自动匹配，不支持手动编辑清除哦~",
                "确定",
                "取消",
                true,
                (dialog, which) -> {
                    dialog.dismiss();
                    deleteAll();
                }, (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    private void deleteAll() {
        showLoading();
        MineRequestHelper.getInstance().deleteAssetList(baseRestApi -> {
            hideLoading();
            if (isDestroy) return;
            if (ApiHelper.filterError(baseRestApi)) {
                // autoRefresh fires the refresh listener, so requestData reloads the list after
                // the clear.
                assetRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * This has the public (View) signature that an android:onClick attribute needs.
     */
    public void toUploadPage(View v) {
        JumpActivityManager.getInstance().toAssetUploadActivity(mContext);
    }


    /**
     * This opens the same upload page as toUploadPage.
     */
    public void uploadAsset(View v) {
        JumpActivityManager.getInstance().toAssetUploadActivity(mContext);
    }

    /**
     * A static class, so it holds no reference to the activity; convert binds each row's name and
     * main_num.
     */
    private static class MyAssetAdapter extends BaseQuickAdapter<MyAssetModel, BaseViewHolder> {

        MyAssetAdapter(List<MyAssetModel> data) {
            super(R.layout.my_asset_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyAssetModel item) {
            helper.setText(R.id.tv_asset_title, item.name);
            helper.setText(R.id.tv_asset_count, item.main_num);
        }
    }
}
