/*
 * Describes one contest entry and drives the widgets and taps around it. Accessors choose between
 * the entry's own task fields and the main_* fields by type, so regular and example entries are
 * read the same way. The update*View methods set a TextView's text, colour, background and
 * visibility from task_status, review_status and match_status. The two click handlers decide
 * whether a submit or vote may go ahead, and show toasts or the login screen when it may not.
 */
package com.seldeno.jbkk.modle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity;
import com.seldeno.jbkk.ui.home.activity.SubmitType;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.widget.TipDialog;

import foundation.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContestTaskModel extends BaseApiModel implements Serializable {
    /**
     * The fixed serial id keeps Java serialization of this Serializable model stable while
     * compatible field changes are made.
     */
    private static final long serialVersionUID = 5787985709151971728L;
    public String task_id;
    public String nickname;
    public String intro;
    public String avatar;
    public String createtime;
    public List<String> photos;
    public String video_img;
    public String videofile;
    public String vote_num;
    public int task_status; // 0-审核中 1-审核通过 2-驳回
    public String user_id;
    public int vote_status; // 0-未投票 1-已投票
    public int main_task_id; // 用于参赛作品任务id
    public int main_task_status; // 用于参赛作品任务状态
    public int type; // 视频类型 0-正常类型 1-示例视频类型
    public int match_status; // 比赛状态 1-进行中 2-未开始 3-结束
    public ShareModel share;
    public String main_id; // 比赛组件id
    public String main_name; // 比赛组件名称
    public String icon;
    public String award_icon;
    public int award_status;
    public List<Long> img_info;
    public String title;
    public List<Long> video_img_info;
    public int review_status;//	评选状态：1-未开始 2-进行中 3-已结束
    public String race_jump_link;//	参赛指引跳转链接

    public int focusStatus;//: int - 关注状态： 0-未关注，1-审核中，2-已关注】


    /**
     * For type 0, returns task_id as received, which may be null. For any other type, returns
     * main_task_id as text, or "" when it is 0. Example: type 1 with main_task_id 0 gives "".
     */
    public String getTaskId() {
        if (type == 0) {
            return task_id;
        } else {
            return main_task_id == 0 ? "" : String.valueOf(main_task_id);
        }
    }

    /**
     * Uses the same type switch as getTaskId, so the status always matches the id that method
     * returns.
     */
    public int getTaskStatus() {
        if (type == 0) {
            return task_status;
        } else {
            return main_task_status;
        }
    }

    /**
     * Returns a new list on each call, empty when photos is null, so callers may change it without
     * touching photos.
     */
    public ArrayList<String> getPhotoList(){
        return photos == null ? new ArrayList<>() : new ArrayList<>(photos);
    }

    /**
     * Returns the first photo as the cover, or "" when there are no photos.
     */
    public String getCover(){
        return photos == null || photos.isEmpty() ? "" : photos.get(0);
    }

    /**
     * Delegates to CommonUtils.isEmptyText with the cover and file values and inverts its answer.
     */
    public boolean hasVideo(){
        return !CommonUtils.isEmptyText(video_img, videofile);
    }

    public boolean isSelf() {
        return CommonUtils.isSelf(user_id);
    }

    public boolean isExample() {
        return type == 1;
    }


    /**
     * Reads video_img_info as width then height and needs at least two entries. Example: [720,
     * 1280] gives true; [1280, 720] or a square gives false; null or a one-element list also gives
     * false.
     */
    public boolean isVerticalVideo(){
        boolean result = false;
        if(video_img_info != null && video_img_info.size() >= 2){
            long width = video_img_info.get(0);
            long height = video_img_info.get(1);
            result = height > width;
        }
        return result;
    }


    /**
     * Voting is blocked for the user's own entry, for an ended contest, or for an entry this user
     * already voted for.
     */
    public boolean notAllowVote() {
        return CommonUtils.isSelf(user_id) || match_status == 3 || vote_status == 1;
    }

    public boolean notAllowSubmit() {
        return match_status != 1;
    }

    /**
     * The view is shown only to the entry's owner. It reads task_status directly rather than
     * getTaskStatus, so example entries show their own status. Unknown codes hide the view.
     */
    public void updateTaskStatusView(TextView tvTaskStatus) {
        if (!isSelf()) {
            tvTaskStatus.setVisibility(View.GONE);
            return;
        }
        tvTaskStatus.setVisibility(View.VISIBLE);
        switch (task_status) {
            case 0:
                tvTaskStatus.setText("审核中");
                tvTaskStatus.setTextColor(ColorUtils.getColor(R.color.color_ffc613));
                tvTaskStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_ffc613);
                break;
            case 1:
                tvTaskStatus.setText("审核已通过");
                tvTaskStatus.setTextColor(ColorUtils.getColor(R.color.color_999999));
                tvTaskStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_d2d2d2);
                break;
            case 2:
                tvTaskStatus.setText("审核未通过");
                tvTaskStatus.setTextColor(ColorUtils.getColor(R.color.color_e7300c));
                tvTaskStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_e7300c);
                break;
            default:
                tvTaskStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The view is made visible first, so only the three known review_status codes keep it visible;
     * any other code hides it again.
     */
    public void updateContestStatusView(TextView tvContestStatus) {
        tvContestStatus.setVisibility(View.VISIBLE);
        switch (review_status) {
            case 1:
                tvContestStatus.setText("评选未开始");
                tvContestStatus.setTextColor(ColorUtils.getColor(R.color.color_404040));
                tvContestStatus.setBackgroundResource(R.mipmap.icon_contest_judge_prepare);
                break;
            case 2:
                tvContestStatus.setText("评选进行中");
                tvContestStatus.setTextColor(ColorUtils.getColor(R.color.white));
                tvContestStatus.setBackgroundResource(R.mipmap.icon_contest_judge_opening);
                break;
            case 3:
                tvContestStatus.setText("评选已结束");
                tvContestStatus.setTextColor(ColorUtils.getColor(R.color.white));
                tvContestStatus.setBackgroundResource(R.mipmap.icon_contest_judge_done);
                break;
            default:
                tvContestStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The background is set even when the view is hidden, so it is already grey or yellow whenever
     * the view is shown again.
     */
    public void updateContestRetryView(TextView tvContestRetry) {
        if (notAllowSubmit()) {
            tvContestRetry.setVisibility(View.GONE);
            tvContestRetry.setBackgroundResource(R.drawable.sharp_corner_solid_e5e5e5);
        } else {
            tvContestRetry.setVisibility(View.VISIBLE);
            tvContestRetry.setBackgroundResource(R.drawable.sharp_corner_solid_ffc613);
        }
    }


    /**
     * Same branching as the ContestInfoModel submit handler, but it passes main_id and uses the
     * type-dependent getTaskId and getTaskStatus. An example entry therefore re-uploads against
     * main_task_id.
     */
    public void handleContestSubmitClick(Context context) {
        if (match_status == 3) {
            ToastManager.manager.show("海选已结束，感谢您的关注");
        } else if (match_status == 2) {
            ToastManager.manager.show("海选未开始，请稍后再来~");
        } else if (match_status == 1) {
            if (!AppContext.getInstance().isLogin()) {
                JumpActivityManager.getInstance().toLoginActivity(context);
            } else {
                if (getTaskId() != null && !getTaskId().isEmpty()) {
                    if (getTaskStatus() == 2) {
                        GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), main_id, "", getTaskId());
                    } else {
                        TipDialog.show(context, "重新上传会覆盖之前的作品，并清空之前的投票数，确认重新上传吗？", (dialog, which) -> {
                            GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), main_id, "", getTaskId());
                            dialog.dismiss();
                        }, null);
                    }
                } else {
                    GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), main_id, "", "");
                }
            }
        }
    }

    /**
     * Returns true only when the caller should go on with the vote. An ended contest returns false
     * silently, a logged-out user is sent to login, and a self vote gets a toast. After those
     * checks, the final notAllowVote depends only on vote_status, so an entry already voted for
     * returns false with no message.
     */
    public boolean handleContestVoteClick(Context context) {
        if (match_status == 3) {
            return false;
        }
        if (!AppContext.getInstance().isLogin()) {
            JumpActivityManager.getInstance().toLoginActivity(context);
            return false;
        } else if (CommonUtils.isSelf(user_id)) {
            ToastManager.manager.show("不可以给自己投票哦~");
            return false;
        }
        return !notAllowVote();
    }


}
