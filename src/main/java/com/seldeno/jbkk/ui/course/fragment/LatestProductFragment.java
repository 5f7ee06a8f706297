/*
 * Lists a course's products page by page in a grid with one column on phones and two on tablets,
 * and keeps each item's favour state and count up to date. onActivityCreated reads the course id,
 * initView sets up the adapter, click handlers, spacing and load-more, and requestProductData then
 * fetches page 1. Each load-more fetches the page stored in the page field, which moves forward
 * only when a page holds items. Favour updates come from the favour request in doFavour or from
 * the product screen through onActivityResult, and both change the model at the clicked position
 * and then refresh the adapter.
 */
package com.seldeno.jbkk.ui.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.common.RequestCodeConstant;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.CourseProductModel;
import com.seldeno.jbkk.modle.config.ProductInfoConfig;
import com.seldeno.jbkk.ui.course.CourseRequestHelper;
import com.seldeno.jbkk.ui.course.adapter.CourseDetailProductAdapter;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.error.ErrorEnum;
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper;

import foundation.base.fragment.BaseFragment;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;

public class LatestProductFragment extends BaseFragment {

    /**
     * Read from the "courseId" argument and used as the key for every product request.
     */
    private String courseId;

    /**
     * Stores the course id under "courseId", the key that onActivityCreated reads.
     */
    public static LatestProductFragment newInstance(String courseId) {

        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        LatestProductFragment fragment = new LatestProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(id = R.id.productRefreshLayout)
    RefreshLayout productRefreshLayout;
    private CourseDetailProductAdapter productAdapter;
    private View errorLayout;
    /**
     * Holds the page for the next request; a first load sets it to 1, and only a non-empty reply
     * raises it.
     */
    private int page = 1;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_course_detail_product);
    }

    /**
     * The order matters: the course id is needed by the request, and the adapter and layouts must
     * exist before its callback runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getString("courseId");
        }
        initView();
        requestProductData(false);
    }

    private void initView() {
        // Two columns on tablets and one otherwise; the item spacing depends on this value.
        int spanCount = AppUtils.isTablet() ? 2 : 1;
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        productAdapter = new CourseDetailProductAdapter(null);
        productAdapter.setEmptyView(errorLayout);
        // The position goes to the product screen together with the id, and it is sent back as the
        // "position" extra that onActivityResult uses.
        productAdapter.setOnItemClickListener((adapter, view, position) ->
                JumpActivityManager.getInstance().toProductInfoActivity(LatestProductFragment.this, ProductInfoConfig.createConfig(position, productAdapter.getData().get(position).id), RequestCodeConstant.REQUEST_CODE_FAVOUR));

        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.favour_layout) {
                doFavour(position);
            }
        });

        productRefreshLayout.setRefreshMode(false, true);
        productRefreshLayout.getSmartRefreshLayout().setEnableOverScrollDrag(false);
        productRefreshLayout.getSmartRefreshLayout().setEnableOverScrollBounce(false);
        // The refresh callback does nothing, and the load-more callback requests the next page.
        productRefreshLayout.setRefreshListener(refreshLayout -> {
            //Refresh

            return Unit.INSTANCE;
        }, refreshLayout -> {
            //LoadMore
            requestProductData(true);
            return Unit.INSTANCE;
        });

        productRefreshLayout.addRefreshDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example with two columns: positions 0 and 1 get a 15dp top margin, even
                // positions get left 15dp and right 0, and odd positions get 15dp on both sides.
                // With one column every item gets 15dp on the left and right.
                int position = parent.getChildAdapterPosition(view);
                if (position < spanCount) {
                    outRect.top = SizeUtils.dp2px(15);
                }
                if (position % spanCount == 0 && AppUtils.isTablet()) {
                    outRect.left = SizeUtils.dp2px(15);
                    outRect.right = 0;
                } else {
                    outRect.left = SizeUtils.dp2px(15);
                    outRect.right = SizeUtils.dp2px(15);
                }
                outRect.bottom = SizeUtils.dp2px(15);
            }
        }, -1);
        productRefreshLayout.setRefreshAdapter(new GridLayoutManager(mContext, spanCount), productAdapter);
    }

    private void requestProductData(boolean loadMore) {
        if (!loadMore) {
            page = 1;
        }
        CourseRequestHelper.getInstance().requestCourseLatestProduct(courseId, page, baseRestApi -> {
            // The callback can come after the fragment is gone, so it returns without touching
            // views.
            if (isDestroy) {
                return;
            }
            if (ApiHelper.filterError(baseRestApi)) {
                ArrayList<CourseProductModel> productList = JSONUtils.getObjectList(baseRestApi.responseData, "data", CourseProductModel.class);
                if (!CommonUtils.isEmptyList(productList)) {
                    // Example: after the first page loads, page becomes 2 and the next load-more
                    // asks for it.
                    page++;
                    productRefreshLayout.finishRefresh();
                    if (!loadMore) {
                        productAdapter.setNewData(productList);
                        // This turns load-more back on if an earlier empty first load disabled it.
                        productRefreshLayout.setRefreshMode(false, true);
                    } else {
                        productAdapter.addData(productList);
                    }
                } else {
                    // When the first page has no items, the list is cleared, load-more is turned
                    // off, and the empty message is shown.
                    if (!loadMore) {
                        productRefreshLayout.finishRefresh();
                        productRefreshLayout.setRefreshMode(false, false);
                        productAdapter.setNewData(null);
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty);
                    } else {
                        // When a later page has no items, the end of the data is reported and page
                        // is not changed.
                        productRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                //数据错误
                productRefreshLayout.finishRefresh();
                // The network error message is set in both the first-load and load-more cases.
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError);
            }
        });
    }

    private void doFavour(final int position) {
        CourseProductModel productModel = productAdapter.getData().get(position);
        // This inverts the state: favourType 0 asks for 1, and anything else asks for 0.
        final int defaultStatus = productModel.favourType == 0 ? 1 : 0;
        CourseRequestHelper.getInstance().requestProductFavour(productModel.id, defaultStatus, baseRestApi -> {
            if (isDestroy) {
                return;
            }
            if (ApiHelper.filterError(baseRestApi)) {
                // The requested state and the current count are used when the reply leaves those
                // fields out.
                productModel.favourType = JsonUtils.getInt(baseRestApi.responseData, "status", defaultStatus);
                productModel.favour = JsonUtils.getString(baseRestApi.responseData, "count", productModel.favour);
                productAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeConstant.REQUEST_CODE_FAVOUR) {
            if (resultCode == Activity.RESULT_OK) {
                // If the result has no position extra the value is -1, and the method returns
                // before reading the list.
                int position = data.getIntExtra("position", -1);
                String count = data.getStringExtra("count");
                int status = data.getIntExtra("status", -1);
                if (position < 0) {
                    return;
                }
                CourseProductModel productModel = productAdapter.getData().get(position);
                productModel.favour = count;
                productModel.favourType = status;
                productAdapter.notifyDataSetChanged();
            }
        }
    }
}
