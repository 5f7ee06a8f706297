/*
 * Lists the parts of one asset, named by the "assetId" and "assetName" extras, in a
 * pull-to-refresh list. Data is requested on every onResume and on every pull, so coming back from
 * the detail or upload screens reloads it. The response callback stops the refresh and then shows
 * either the header, upload button and rows, or the empty layout, depending on whether a "data"
 * array came back. Tapping a row opens the asset detail for that row's sculpt_type_id.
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
import com.seldeno.jbkk.modle.AssetPartModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.widget.RefreshLayout;

import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;

import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

public class AssetPartActivity extends BaseActivity {

    /**
     * These views are filled by annotation injection from the layout ids, so they can be used only
     * after the content view is inflated.
     */
    @InjectView(id = R.id.assetRefreshLayout)
    RefreshLayout assetRefreshLayout;
    @InjectView(id = R.id.asset_header)
    ViewGroup headerLayout;
    @InjectView(id = R.id.empty_layout)
    View emptyLayout;

    private AssetPartAdapter partAdapter;
    /**
     * Read once in onCreate and sent with every part list request.
     */
    private String assetId;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_asset_part_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        assetId = getIntent().getStringExtra("assetId");
        setTitle(getIntent().getStringExtra("assetName"));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where the first load happens, and
        // every later return to the screen repeats it.
        requestData();
    }

    private void initViews() {
        // The loading indicator shown here is hidden by the first response callback, whether that
        // response succeeds or fails.
        showLoading();
        partAdapter = new AssetPartAdapter(null);
        partAdapter.setOnItemClickListener((adapter, view, position) -> {
            JumpActivityManager.getInstance().toAssetDetailActivity(mContext, partAdapter.getData().get(position).sculpt_type_id);
        });
        assetRefreshLayout.setRefreshMode(true, false);
        assetRefreshLayout.setEnableOverScrollDrag(true);
        // A pull reloads the list; the second lambda does nothing but must still return
        // Unit.INSTANCE because the listeners are Kotlin function types.
        assetRefreshLayout.setRefreshListener(refreshLayout -> {
            requestData();
            return Unit.INSTANCE;
        }, refreshLayout -> Unit.INSTANCE);
        assetRefreshLayout.setRefreshAdapter(new LinearLayoutManager(mContext), partAdapter);
    }

    private void requestData() {
        MineRequestHelper.getInstance().requestPartList(assetId, baseRestApi -> {
            hideLoading();
            // hideLoading runs first, then the callback stops before touching any view once the
            // activity is destroyed.
            if (isDestroy)
                return;
            // The pull animation ends before the error check, so it stops on failed responses too.
            assetRefreshLayout.finishRefresh();
            if (ApiHelper.filterError(baseRestApi)) {
                if (ApiHelper.filterError(baseRestApi)) {
                    // A missing "data" key yields the null default, which takes the empty-state
                    // branch below.
                    JSONArray data = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                    if (data != null) {
                        emptyLayout.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                        findView(R.id.tv_upload).setVisibility(View.VISIBLE);
                        partAdapter.setNewData(JSONUtils.getObjectList(data, AssetPartModel.class));
                        // Refreshes run again on each resume, so the count check keeps a single
                        // spacer footer instead of adding one per load.
                        if (partAdapter.getFooterLayoutCount() == 0) {
                            partAdapter.addFooterView(createFooterView());
                        }
                    } else {
                        // Clearing the data removes rows left over from an earlier successful
                        // load.
                        partAdapter.setNewData(null);
                        headerLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        findView(R.id.tv_upload).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Builds a blank full-width view 12dp tall that acts as bottom spacing after the last row.
     */
    private View createFooterView() {
        View footerView = new View(mContext);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(12)));
        return footerView;
    }

    /**
     * The (View) parameter matches the signature Android requires for android:onClick handlers;
     * both this method and the next open the same upload screen.
     */
    public void toUploadPage(View view) {
        JumpActivityManager.getInstance().toAssetUploadActivity(mContext);
    }

    public void uploadAsset(View view) {
        JumpActivityManager.getInstance().toAssetUploadActivity(mContext);
    }

    /**
     * Being static, the adapter holds no reference to the activity and gets its context from the
     * base adapter.
     */
    private static class AssetPartAdapter extends BaseQuickAdapter<AssetPartModel, BaseViewHolder> {

        AssetPartAdapter(List<AssetPartModel> data) {
            super(R.layout.my_asset_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AssetPartModel item) {
            helper.setText(R.id.tv_asset_title, item.name);
            helper.setText(R.id.tv_asset_count, item.sculpt_type_num);
        }

    }

}
