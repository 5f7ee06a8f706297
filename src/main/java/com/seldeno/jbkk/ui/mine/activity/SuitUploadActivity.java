/*
 * Shows the user's uploaded suits in a two-column grid that loads pages from the server, starting
 * with an automatic refresh once onCreate has built the views. Pull-to-refresh and load-more both
 * go through requestSuitData, which shares the page counter and the empty/error view with the
 * adapter. A refresh resets the counter to 1 and replaces the list. A load-more appends to the
 * list, and the counter only advances when a non-empty page arrives. Tapping a cell opens the
 * detail screen for that suit's model.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.SuitAssetModel;
import com.seldeno.jbkk.ui.mine.MineRequestHelper;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.error.ErrorEnum;
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper;

import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

/**
 * 套装上传
 */
public class SuitUploadActivity extends BaseActivity {
    @InjectView(id = R.id.suitRefreshLayout)
    RefreshLayout suitRefreshLayout;
    private SuitAssetAdapter suitAssetAdapter;
    /**
     * Next page to request. It is reset to 1 on refresh and bumped after each non-empty page, so
     * once a refresh has loaded page 1, the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Empty-state view shared with the adapter; ErrorLayoutHelper draws both the empty and the
     * network-error states into it.
     */
    private View errorLayout;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_suit_upload_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("套装上传");
        initViews();
        // initViews must run first so the adapter and listeners exist when this refresh fires
        // requestSuitData(false).
        suitRefreshLayout.autoRefresh();
    }

    private void initViews() {
        // Starts with no data; rows arrive only through setNewData or addData in requestSuitData.
        suitAssetAdapter = new SuitAssetAdapter(null);
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        suitAssetAdapter.setEmptyView(errorLayout);
        suitAssetAdapter.setOnItemClickListener((adapter, view, position) ->
                JumpActivityManager.getInstance().toSuitDetailActivity(mContext, suitAssetAdapter.getData().get(position)));
        suitRefreshLayout.setRefreshMode(true, true);
        suitRefreshLayout.addRefreshDecoration(new GridSpaceItemDecoration(2, SizeUtils.dp2px(6), true), 0);
        // The first listener serves pull-to-refresh and the second serves load-more, mapped to
        // requestSuitData(false) and requestSuitData(true). Each returns Unit.INSTANCE because the
        // listeners are Kotlin lambdas.
        suitRefreshLayout.setRefreshListener(refreshLayout -> {
            requestSuitData(false);
            return Unit.INSTANCE;
        }, refreshLayout -> {
            requestSuitData(true);
            return Unit.INSTANCE;
        });

        suitRefreshLayout.setRefreshAdapter(new GridLayoutManager(mContext, 2), suitAssetAdapter);
    }


    private void requestSuitData(boolean isLoadMore) {
        if (!isLoadMore) {
            page = 1;
        }

        MineRequestHelper.getInstance().requestSuitData(page, baseRestApi -> {
            // Drops the reply if the screen was destroyed while the request was in flight, so
            // views of a dead activity are never touched.
            if (isDestroy) {
                return;
            }

            if (ApiHelper.filterError(baseRestApi)) {
                JSONArray jsonArray = JSONUtils.getJSONArray(baseRestApi.responseData, "data", null);
                if (jsonArray != null) {
                    ArrayList<SuitAssetModel> list = JSONUtils.getObjectList(jsonArray, SuitAssetModel.class);
                    if (!CommonUtils.isEmptyList(list)) {
                        // Advanced only on a non-empty page, so an empty or failed load-more asks
                        // for the same page number again next time.
                        page++;
                        suitRefreshLayout.finishRefresh();
                        if (!isLoadMore) {
                            suitAssetAdapter.setNewData(list);
                            // A non-empty refresh turns the second mode flag back on, undoing the
                            // (true, false) setting left by an earlier empty refresh.
                            suitRefreshLayout.setRefreshMode(true, true);
                        } else {
                            suitAssetAdapter.addData(list);
                        }
                    } else {
                        // An empty first page clears the grid, shows the empty state and turns the
                        // second mode flag off. An empty later page only marks the end of the
                        // data.
                        if (!isLoadMore) {
                            suitRefreshLayout.finishRefresh();
                            suitRefreshLayout.setRefreshMode(true, false);
                            suitAssetAdapter.setNewData(null);
                            ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                        } else {
                            suitRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    suitRefreshLayout.finishRefresh();
                    ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty);
                }
            } else {
                // A server or network failure shows the network-error state in the shared empty
                // view.
                suitRefreshLayout.finishRefresh();
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError);
            }
        });
    }

    private static class SuitAssetAdapter extends BaseQuickAdapter<SuitAssetModel, BaseViewHolder> {
        SuitAssetAdapter(List<SuitAssetModel> data) {
            super(R.layout.suit_upload_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SuitAssetModel item) {
            // Binds the suit name and image; the image loads over a transparent placeholder.
            helper.setText(R.id.tv_suit, item.name);
            GlideHelper.loadImage(mContext, (ImageView) helper.getView(R.id.iv_suit), item.image, R.color.transparent);
        }
    }
}
