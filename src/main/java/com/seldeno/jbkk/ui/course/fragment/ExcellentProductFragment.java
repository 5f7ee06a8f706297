/*
 * Shows one course's products in a paged list, with one column on phones and two on tablets, and
 * lets the user favour or unfavour each item. After the views are injected, onActivityCreated
 * reads the course id, builds the adapter and the refresh layout in initView, then loads page 1
 * through requestProductData. Scrolling to the end asks for the next page, because the shared page
 * counter only advances after a non-empty page arrives. Favour changes come either straight from a
 * favour request or back from the product screen through onActivityResult, and both write into the
 * adapter's model at that position.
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

public class ExcellentProductFragment extends BaseFragment {

    /**
     * Taken from the "courseId" argument and sent with every product request; it stays null when
     * the fragment has no arguments.
     */
    private String courseId;

    /**
     * Keeps the course id in the arguments bundle so that onActivityCreated can read it back.
     */
    public static ExcellentProductFragment newInstance(String courseId) {

        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        ExcellentProductFragment fragment = new ExcellentProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @InjectView(id = R.id.productRefreshLayout)
    RefreshLayout productRefreshLayout;
    private CourseDetailProductAdapter productAdapter;
    private View errorLayout;
    /**
     * Next page to request; it is reset to 1 for a first load and is raised only after a page with
     * items, so a failed or empty page is asked for again.
     */
    private int page = 1;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_course_detail_product);
    }

    /**
     * The arguments must be read before the first request, since it uses courseId, and initView
     * must run first, since the callback writes to the adapter and layouts.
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
        // On tablets the grid has two columns, and the decoration below uses the same count.
        int spanCount = AppUtils.isTablet() ? 2 : 1;
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        productAdapter = new CourseDetailProductAdapter(null);
        productAdapter.setEmptyView(errorLayout);
        // Passes the row position along with the product id, so that the product screen can return
        // it to onActivityResult under REQUEST_CODE_FAVOUR.
        productAdapter.setOnItemClickListener((adapter, view, position) ->
                JumpActivityManager.getInstance().toProductInfoActivity(ExcellentProductFragment.this, ProductInfoConfig.createConfig(position, productAdapter.getData().get(position).id), RequestCodeConstant.REQUEST_CODE_FAVOUR));

        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.favour_layout) {
                doFavour(position);
            }
        });

        productRefreshLayout.setRefreshMode(false, true);
        productRefreshLayout.getSmartRefreshLayout().setEnableOverScrollDrag(false);
        productRefreshLayout.getSmartRefreshLayout().setEnableOverScrollBounce(false);
        // Only the load-more callback does any work, and it asks for the current page.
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
                // Worked case on a tablet: items 0 and 1 get a 15dp top margin, item 2 (left
                // column) gets left 15dp and right 0, and item 3 gets 15dp on both sides, which
                // leaves 15dp between the columns. On phones the else branch always applies.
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
        CourseRequestHelper.getInstance().requestCourseExcellentProduct(courseId, page, baseRestApi -> {
            // The reply can arrive after the fragment is destroyed, so the views are left alone in
            // that case.
            if (isDestroy) {
                return;
            }
            if (ApiHelper.filterError(baseRestApi)) {
                ArrayList<CourseProductModel> productList = JSONUtils.getObjectList(baseRestApi.responseData, "data", CourseProductModel.class);
                if (!CommonUtils.isEmptyList(productList)) {
                    // Example: page 1 returns items, so load-more then asks for page 2.
                    page++;
                    productRefreshLayout.finishRefresh();
                    if (!loadMore) {
                        productAdapter.setNewData(productList);
                        // Load-more is switched back on in case an earlier empty first load turned
                        // it off.
                        productRefreshLayout.setRefreshMode(false, true);
                    } else {
                        productAdapter.addData(productList);
                    }
                } else {
                    // An empty first page clears the list, disables load-more, and shows the empty
                    // message in the adapter's empty view.
                    if (!loadMore) {
                        productRefreshLayout.finishRefresh();
                        productRefreshLayout.setRefreshMode(false, false);
                        productAdapter.setNewData(null);
                        ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.productEmpty);
                    } else {
                        // An empty later page leaves page as it is and marks the end of the data.
                        productRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                //数据错误
                productRefreshLayout.finishRefresh();
                // Shown for first loads and load-more alike.
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError);
            }
        });
    }

    private void doFavour(final int position) {
        CourseProductModel productModel = productAdapter.getData().get(position);
        // The requested state is the opposite of the current one: 0 asks for 1, and any other
        // value asks for 0.
        final int defaultStatus = productModel.favourType == 0 ? 1 : 0;
        CourseRequestHelper.getInstance().requestProductFavour(productModel.id, defaultStatus, baseRestApi -> {
            if (isDestroy) {
                return;
            }
            if (ApiHelper.filterError(baseRestApi)) {
                // If the reply has no status or count, the requested state and the old count are
                // kept.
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
                // A missing position extra gives -1, which the check below rejects before the list
                // is indexed.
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
