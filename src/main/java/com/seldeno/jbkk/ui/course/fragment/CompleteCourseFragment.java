/*
 * Shows one review-status page of the user's submitted works as a refreshable, paged list.
 * onActivityCreated reads type and status from the arguments and calls initViews to build the
 * adapter, the empty view, the click handlers and the refresh layout. It then starts the first
 * load with autoRefresh. requestData asks CourseRequestHelper for the current page; its callback
 * replaces or appends rows, advances the page counter, and switches load-more or the error view.
 * The inner adapter styles each row's status badge and decides whether a re-upload action appears.
 */
package com.seldeno.jbkk.ui.course.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.CompleteCourseModel;
import com.seldeno.jbkk.modle.config.ProductInfoConfig;
import com.seldeno.jbkk.ui.course.CourseRequestHelper;
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity;
import com.seldeno.jbkk.ui.home.activity.SubmitType;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.utils.CourseInfoUiHelperKt;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.Divider;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.widget.error.ErrorEnum;
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper;

import foundation.base.fragment.BaseFragment;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.droidparts.annotation.inject.InjectView;

public class CompleteCourseFragment extends BaseFragment {

    /**
     * These codes are both passed as the request filter and compared with
     * CompleteCourseModel.status in the adapter. A row whose status is 9 or any other unlisted
     * value gets no badge.
     */
    public static final int STATUS_CHECK = 0;
    public static final int STATUS_PERMIT = 1;
    public static final int STATUS_REJECT = 2;
    public static final int STATUS_ALL = 9;

    @InjectView(id = R.id.courseRefreshLayout)
    RefreshLayout courseRefreshLayout;

    private CompleteCourseAdapter courseAdapter;

    private View errorLayout;
    private int type;
    private int status;
    /**
     * page is the next page to request. It is reset to 1 on refresh and advanced only when a reply
     * carries rows.
     */
    private int page = 1;

    /**
     * type and status travel in the arguments Bundle, so the fragment can be recreated with the
     * same values.
     */
    public static CompleteCourseFragment newInstance(int type, int status) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("status", status);
        CompleteCourseFragment fragment = new CompleteCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_complete_course_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, both stay 0, which makes this a STATUS_CHECK page.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            status = getArguments().getInt("status");
        }

        initViews();

        // This comes after initViews so the listeners and the adapter exist before the first load.
        courseRefreshLayout.autoRefresh();
    }

    private void initViews() {

        // Tablets get two grid columns, phones one.
        int spanCount = AppUtils.isTablet() ? 2 : 1;

        courseAdapter = new CompleteCourseAdapter(null);
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null);
        // The adapter shows this view while it has no rows; showError rewrites its style and text.
        courseAdapter.setEmptyView(errorLayout);

        // Tapping a row opens the product info screen in audit configuration for that work's id.
        courseAdapter.setOnItemClickListener((adapter, view, position) -> {
            CompleteCourseModel model = courseAdapter.getData().get(position);
            JumpActivityManager.getInstance().toProductInfoActivity(mContext,
                    ProductInfoConfig.createAuditConfig(model.id, true));
        });

        courseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CompleteCourseModel model = courseAdapter.getData().get(position);
            // When is_original is 0, the action opens the course by newcourse_id. When it is 1 and
            // status is 0 (check) or 2 (reject), retrySubmit gets a callback that opens
            // GlobalSubmitActivity with the ORIGINAL key and this work's id. Approved works do
            // nothing.
            if (view.getId() == R.id.tv_action) {
                if (model.is_original == 0) {
                    JumpActivityManager.getInstance().toCourseInfoActivity(mContext, model.newcourse_id);
                }
                else if (model.is_original == 1) {
                    if (model.status == 0 || model.status == 2) {
                        CourseInfoUiHelperKt.retrySubmit(mContext, model.status, () -> {
                            GlobalSubmitActivity.Companion.startGlobalSubmitActivity(mContext, SubmitType.ORIGINAL.getKey(),
                                    "", "", model.id);

                            // The callback is a Kotlin function returning Unit, so Java must
                            // return Unit.INSTANCE.
                            return Unit.INSTANCE;
                        });
                    }
                }
            }
        });

        // The second flag is turned off when the first page comes back empty and back on when a
        // refresh returns rows.
        courseRefreshLayout.setRefreshMode(true, true);

        // The first listener reloads from page 1; the second fetches the next page.
        courseRefreshLayout.setRefreshListener(refreshLayout -> {
            requestData(false);
            return Unit.INSTANCE;
        }, refreshLayout -> {
            requestData(true);
            return Unit.INSTANCE;
        });

        courseRefreshLayout.addRefreshDecoration(Divider.builder()
                .color(Color.WHITE)
                .height(SizeUtils.dp2px(10))
                .build(), Color.WHITE);

        courseRefreshLayout.setRefreshAdapter(new GridLayoutManager(mContext, spanCount), courseAdapter);
    }

    /**
     * Trace: a refresh sends page 1, and a non-empty reply makes it 2. A load-more then sends 2
     * and, with rows, moves to 3. An empty load-more reply leaves page as is and ends loading with
     * no more data.
     */
    private void requestData(boolean isLoadMore) {
        if (!isLoadMore)
            page = 1;

        CourseRequestHelper.getInstance().requestCompleteCourseList(type, status, page, restApi -> {
            // The reply can arrive after the fragment is destroyed, when its views must no longer
            // be touched.
            if (isDestroy) return;
            if (ApiHelper.filterError(restApi)) {
                ArrayList<CompleteCourseModel> list = JSONUtils.getObjectList(restApi.responseData, "data", CompleteCourseModel.class);
                if (!CommonUtils.isEmptyList(list)) {
                    page++;
                    courseRefreshLayout.finishRefresh();
                    if (!isLoadMore) {
                        courseAdapter.setNewData(list);
                        // This re-enables load-more in case an earlier empty first page had turned
                        // it off.
                        courseRefreshLayout.setRefreshMode(true, true);
                    }
                    else {
                        courseAdapter.addData(list);
                    }
                }
                else {
                    if (!isLoadMore) {
                        courseRefreshLayout.finishRefresh();
                        courseRefreshLayout.setRefreshMode(true, false);
                        // Clearing the rows makes the adapter show the empty view that showError
                        // is about to fill.
                        courseAdapter.setNewData(null);
                        showError(false);
                    }
                    else {
                        courseRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
            else {
                // On a failed request the net-error style is applied to the empty view, which
                // shows only while the list has no rows.
                courseRefreshLayout.finishRefresh();
                showError(true);
            }
        });
    }

    /**
     * Chooses the net-error or the empty style, then sets a tip matched to this page's status. A
     * status outside the four constants leaves the tip blank.
     */
    private void showError(boolean isNetError) {
        ErrorLayoutHelper.getInstance().updateError(errorLayout, isNetError ? ErrorEnum.netError : ErrorEnum.productEmpty);

        String tip = "";
        if (status == STATUS_CHECK)
            tip = "您还没有待审核的作品~";
        else if (status == STATUS_REJECT)
            tip = "您还没有审核未通过的作品~";
        else if (status == STATUS_PERMIT)
            tip = "您还没有审核已通过的作品~";
        else if (status == STATUS_ALL)
            tip = "您还没有提交作品~";

        ((TextView)errorLayout.findViewById(R.id.tv_error_text)).setText(tip);
    }

    /**
     * Being an inner class lets it read getResources() and the fragment's status constants.
     */
    private class CompleteCourseAdapter extends BaseQuickAdapter<CompleteCourseModel, BaseViewHolder> {

        CompleteCourseAdapter(List<CompleteCourseModel> list) {
            super(R.layout.complete_course_item, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CompleteCourseModel item) {
            GlideHelper.loadImage(mContext, (ImageView) helper.getView(R.id.iv_cover), item.photos, R.mipmap.default_course);

            helper.setText(R.id.tv_name, item.name);
            // The id fills the %1$s slot, so id 1024 shows the label followed by 1024.
            helper.setText(R.id.tv_number, String.format("作业编号：%1$s", item.id));
            helper.setText(R.id.tv_date, item.createtime);

            // tv_action is registered on every row so its taps reach the fragment's child-click
            // listener whenever it is visible.
            helper.addOnClickListener(R.id.tv_action);

            // Each branch sets the visibility of both views, plus the badge text and colours,
            // because recycled rows would otherwise keep a previous row's badge.
            if (item.status == STATUS_CHECK) {
                helper.setVisible(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "待审核");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.sharp_corner_stroke_ffc613);
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_ffc613));
                // The re-upload action appears only for works whose is_original is not 0, and only
                // in the check and reject states.
                if (item.is_original == 0) {
                    helper.setVisible(R.id.tv_action, false);
                }
                else {
                    helper.setVisible(R.id.tv_action, true);
                    helper.setText(R.id.tv_action, "重新上传");
                }
            }
            else if (item.status == STATUS_REJECT) {
                helper.setVisible(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "审核未通过");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.sharp_corner_stroke_e7300c);
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_e7300c));
                if (item.is_original == 0) {
                    helper.setVisible(R.id.tv_action, false);
                }
                else {
                    helper.setVisible(R.id.tv_action, true);
                    helper.setText(R.id.tv_action, "重新上传");
                }
            }
            else if (item.status == STATUS_PERMIT) {
                helper.setVisible(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "审核已通过");
                helper.setBackgroundRes(R.id.tv_status, R.drawable.sharp_corner_stroke_d2d2d2);
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_999999));
                helper.setVisible(R.id.tv_action, false);
            }
            else {
                helper.setVisible(R.id.tv_status, false);
                helper.setVisible(R.id.tv_action, false);
            }
        }
    }
}
