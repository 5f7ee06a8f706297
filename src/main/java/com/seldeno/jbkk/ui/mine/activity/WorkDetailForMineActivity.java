/*
 * Shows one of the user's homework submissions: the title and lesson name come from the intent,
 * and the photos, optional video and intro come from MineDetailModle. onCreate builds the list
 * with a header that holds the text and video views, then starts the request, and callback fills
 * the adapter and header from the response. The right-side share icon shares a link built from the
 * task id. The video player follows the activity lifecycle and gets the first chance to handle the
 * back key.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.MineDetailModle;
import com.seldeno.jbkk.share.ShareEntity;
import com.seldeno.jbkk.share.ShareHelper;
import com.seldeno.jbkk.ui.mine.adapter.MineHomeworkDetailAdapter;
import com.seldeno.jbkk.widget.video.StandardController;

import foundation.callback.ICallback1;
import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.decoration.DividerItemDecoration;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 个人作品页的作品详情
 */
public class WorkDetailForMineActivity extends BaseActivity implements ICallback1 {

    private int coursrId;//当前课程的id
    private int task_id;//当前作业的id

    private TextView tv_mineDetail;
    private VideoView video_view_detail;
    private TextView tv_vedio_hint;

    private TextView tv_detailMineTitle;
    private TextView tv_detailMineKeShiName;

    private int imgCount = 1;

    private MineHomeworkDetailAdapter homeworkDetailAdapter = null;

    /**
     * Photo URLs from the last successful response. It stays null until then, and photo taps do
     * nothing while it is null.
     */
    private ArrayList<String> arrayList = null;

    /**
     * Built with this activity, which implements ICallback1; the homework reply is handled in
     * callback.
     */
    private MineDetailModle mineDetailModle = new MineDetailModle(WorkDetailForMineActivity.this);

    private String daGangName = "";//作业名称
    private String keShiName = "";//课时名称

    @InjectView(id = R.id.recyclerView_detail)
    private RecyclerView recyclerView_detail;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_workdetail_formine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids fall back to 1 when the intent lacks them.
        coursrId = getIntent().getIntExtra("coursrId", 1);
        task_id = getIntent().getIntExtra("task_id", 1);
        daGangName = getIntent().getStringExtra("daGangName");
        keShiName = getIntent().getStringExtra("keShiName");

        setTitle("作业详情");
        showBack();
        setRightImage(R.mipmap.icon_share_nav);
        // Must run before the two setText calls below, because initRecycleView is where the
        // header's title views are looked up. It also runs before the request, so the adapter
        // exists when callback fills it.
        initRecycleView();
        showLoading();
        mineDetailModle.getHomeworkPass(coursrId, task_id);
        tv_detailMineTitle.setText(daGangName);
        tv_detailMineKeShiName.setText(keShiName);
    }

    @Override
    protected void goNext() {
        super.goNext();
        // The share title is the lesson name, and the link is the share URL plus the task id; for
        // example, task_id 42 gives SHARE_HOMEWORK_DETAIL_MINE + "?id=42".
        ShareEntity share = ShareEntity.createLinkEntity("", keShiName, SeverUrl.SHARE_HOMEWORK_DETAIL_MINE + "?id=" + task_id, "");
        share.setStatisticsTarget(String.valueOf(task_id));
        share.setStatisticsType("oldTask");
        ShareHelper.getInstance().showSharePopupWindow(WorkDetailForMineActivity.this, share, null);
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        homeworkDetailAdapter = new MineHomeworkDetailAdapter(R.layout.item_detail_mine_img, mContext);
        // The header holds the intro text, the titles and the video player, and it scrolls along
        // with the photo rows beneath it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.head_workdetail_mine, null, false);
        homeworkDetailAdapter.addHeaderView(view);

        recyclerView_detail.setLayoutManager(linearLayoutManager);
        recyclerView_detail.setAdapter(homeworkDetailAdapter);
        recyclerView_detail.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.shape_divider));

        tv_mineDetail = view.findViewById(R.id.tv_mineDetail);
        video_view_detail = view.findViewById(R.id.video_view_detail);
        tv_detailMineTitle = view.findViewById(R.id.tv_detailMineTitle);
        tv_detailMineKeShiName = view.findViewById(R.id.tv_detailMineKeShiName);
        tv_vedio_hint = view.findViewById(R.id.tv_vedio_hint);
        // A tap on an item child opens the large-image viewer on the full photo list at the tapped
        // position.
        homeworkDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (arrayList == null) {
                    return;
                } else {
                    JumpActivityManager.getInstance().toLargeImageActivity(mContext, arrayList, position);
                }

            }
        });

    }

    @Override
    public void callback(Object object) {
        hideLoading();

        if (isDestroy) {
            return;
        }

        BaseRestApi baseRestApi = (BaseRestApi) object;
        if (ApiHelper.filterError(baseRestApi)) {
            // The list is null when the response has no photos field, which leaves the list empty
            // and makes photo taps do nothing.
            arrayList = (ArrayList<String>) JSONUtils.getStringList(baseRestApi.responseData, "photos", null);
            homeworkDetailAdapter.setNewData(arrayList);

            String video = JSONUtils.getString(baseRestApi.responseData, "video", "");
            // The player and its hint are shown only when the value is non-empty and does not
            // contain the text "null", so a literal "null" string from the server hides both.
            if (StringUtil.isNotEmpty(video) && !video.contains("null")) {
                tv_vedio_hint.setVisibility(View.VISIBLE);
                video_view_detail.setVisibility(View.VISIBLE);
                video_view_detail.setVideoController(new StandardController(this));
                video_view_detail.setUrl(video);
            } else {
                tv_vedio_hint.setVisibility(View.GONE);
                video_view_detail.setVisibility(View.GONE);
            }
            // Falls back to 暂无 when the response has no intro.
            String intro = JSONUtils.getString(baseRestApi.responseData, "intro", "暂无");
            tv_mineDetail.setText(intro);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming and pausing with the activity stops playback while the screen is hidden.
        if (video_view_detail != null) {
            video_view_detail.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view_detail != null) {
            video_view_detail.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (video_view_detail != null) {
            // Frees the player once the activity is being destroyed.
            video_view_detail.release();
        }
    }

    @Override
    public void onBackPressed() {
        //返回键先交给播放器处理
        if (video_view_detail != null && video_view_detail.onBackPressed()) {
            // A true result means the player consumed the key, so the activity stays open.
            return;
        }
        super.onBackPressed();
    }
}
