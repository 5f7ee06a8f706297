/*
 * Carries one contest's details and turns a tap on its submit button into the right action. Both
 * click handlers branch on match_status, then on login state, then on whether a task already
 * exists. Each path ends in a toast, the login screen, a confirmation dialog, or the submit screen
 * opened with SubmitType.MATCH and this contest's id. handleNewContestSubmitClick adds an outer
 * branch on back_data.status, so back_data must be set before it is called.
 */
package com.seldeno.jbkk.modle;

import android.app.Activity;
import android.content.Context;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity;
import com.seldeno.jbkk.ui.home.activity.SubmitType;
import com.seldeno.jbkk.widget.TipDialog;

import foundation.ToastManager;

public class ContestInfoModel extends BaseApiModel {

    public String id;
    public String name;
    public String link;
    public String image;
    public String result_link;
    public int match_status; // 1-进行中 2-未开始 3-结束
    public long release_time;
    public long matchon_time;
    public long matchoff_time;
    public ShareModel share;
    public int task_id;
    public int task_status; // 0-待审核 1-通过 2-驳回
    public String rule_link;
    public int review_status;

    public BackData back_data;

    /**
     * Maps the numeric task_id to the string the submit screen takes: 0 means no task and gives
     * "", and any other value gives its decimal text, e.g. 42 gives "42". The result is never
     * null.
     */
    public String getTaskId() {
        return task_id == 0 ? "" : String.valueOf(task_id);
    }


    /**
     * True for every match_status except 1, so unknown codes also block submission.
     */
    public boolean notAllowSubmit() {
        return match_status != 1;
    }

    /**
     * Handles the submit tap. Codes other than 1, 2 and 3 fall through every branch and do
     * nothing.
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
                // An existing task means a re-upload. task_status 2 goes straight to the submit
                // screen. Any other status first asks for confirmation, since the dialog warns
                // that re-uploading replaces the earlier work and clears its votes.
                if (getTaskId() != null && !getTaskId().isEmpty()) {
                    if (task_status == 2) {
                        GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", getTaskId());
                    } else {
                        TipDialog.show(context, "重新上传会覆盖之前的作品，并清空之前的投票数，确认重新上传吗？", (dialog, which) -> {
                            GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", getTaskId());
                            dialog.dismiss();
                        }, null);
                    }
                } else {
                    // With no task yet, an empty task id starts a fresh submission.
                    GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", "");
                }
            }
        }
    }


    /**
     * Runs the same flow as handleContestSubmitClick only when back_data.status is 1. Status 3
     * instead opens join_or_res_link through the route page, and any other status, such as 2, does
     * nothing.
     */
    public void handleNewContestSubmitClick(Activity context) {
        if (back_data.status == 1) {
            if (match_status == 3) {
                ToastManager.manager.show("海选已结束，感谢您的关注");
            } else if (match_status == 2) {
                ToastManager.manager.show("海选未开始，请稍后再来~");
            } else if (match_status == 1) {
                if (!AppContext.getInstance().isLogin()) {
                    JumpActivityManager.getInstance().toLoginActivity(context);
                } else {
                    if (getTaskId() != null && !getTaskId().isEmpty()) {
                        if (task_status == 2) {
                            GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", getTaskId());
                        } else {
                            TipDialog.show(context, "重新上传会覆盖之前的作品，并清空之前的投票数，确认重新上传吗？", (dialog, which) -> {
                                GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", getTaskId());
                                dialog.dismiss();
                            }, null);
                        }
                    } else {
                        GlobalSubmitActivity.Companion.startGlobalSubmitActivity(context, SubmitType.MATCH.getKey(), id, "", "");
                    }
                }
            }
        } else if (back_data.status == 3) {
            JumpActivityManager.getInstance().startRoutePage(context, back_data.join_or_res_link, false);
        }
    }


    /**
     * This is a non-static inner class, so each instance is tied to an enclosing ContestInfoModel.
     * Besides status and the two links, it holds string fields and a nullable Double,
     * topImageScale.
     */
    public class BackData extends BaseApiModel {
        public String topImage;
        public String topbtnbg;
        public Double topImageScale;
        public String timeBg;
        public String rule_bg;
        public String ticketBgImage;

        public String btnImage;
        public String videoBgImage;
        public String videosBgImage;
        public String themeColor;
        public String itemBgImage;
        public String timetxtcolor;
        public String btnBgImage;
        public String timeBtttomImage;
        public String videoCover;
        public String videoFile;

        public int status;//	1-未关注 2-已关注 3-已结束
        public String new_rule_link;//	规则跳转链接
        public String join_or_res_link;//	参赛或结果链接

    }
}
