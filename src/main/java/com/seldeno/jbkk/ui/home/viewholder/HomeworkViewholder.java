/*
 * Fills the views of a homework list row from a HomeworkModel and wires the row's tap to
 * navigation through JumpActivityManager. setPublicUi binds a row with a title, description and
 * cover image. setZhangJie binds a chapter row, where the model's status picks the label, the
 * icon, which secondary views show and which screen a tap opens. For a locked chapter, a tap first
 * runs checkLock, which asks the server through HomeworkModel.isLock and opens the preview screen
 * only from that request's callback. Every text lookup, image load and screen jump uses the
 * Context given to the constructor.
 */
package com.seldeno.jbkk.ui.home.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.enums.HomeworkType;
import com.seldeno.jbkk.enums.WorkStatusType;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.utils.GlideHelper;

import foundation.callback.ICallback1;
import foundation.date.DateUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.Calendar;

public class HomeworkViewholder extends RecycleviewViewHolder {

    /**
     * 上下文
     */
    private Context context;

    /**
     * The context is kept instead of being taken from itemView, and it is used later for
     * resources, Glide loads and activity jumps, including from click listeners that run after
     * binding.
     */
    public HomeworkViewholder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * 我的入驻
     * 我的申请
     *
     * @param model
     * @param type
     */
    public void setPublicUi(final HomeworkModel model, final int type) {
        TextView tvHomeworkTitle = findViewById(R.id.tv_homework_title);
        // An empty title shows the fixed fallback text, and the description below does the same.
        tvHomeworkTitle.setText(StringUtil.isNotEmpty(model.title) ? model.title : "暂无");

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(StringUtil.isNotEmpty(model.desc) ? model.desc : "暂无");

        ImageView imgDg = findViewById(R.id.img_dg);
        // Starting from an empty string means a model with no image hands loadImage an empty
        // string rather than whatever model.image holds.
        String sDgUrl = "";
        if (StringUtil.isNotEmpty(model.image))
            sDgUrl = model.image;

        // Placeholder and error both use default_goods, so a cover that is still loading and one
        // that failed look the same.
        GlideHelper.loadImage(context, imgDg, sDgUrl, new RequestOptions()
                .placeholder(R.mipmap.default_goods)
                .error(R.mipmap.default_goods));

        // The anonymous listener captures model and type, which is why both are final; a later
        // bind calls setOnClickListener again, which replaces this listener with one holding the
        // new row's data.
        findViewById(R.id.layout_home_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the chapter screen with the same arguments: the homework id,
                // the list type and the title.
                if (type == HomeworkType.MINE_INTO.getCode()){
                    JumpActivityManager.getInstance().toHomeworkZhangJieActivity(context, model.id, type,model.title);
                }else {
                    JumpActivityManager.getInstance().toHomeworkZhangJieActivity(context, model.id, type,model.title);
                }
            }
        });
    }

    /**
     * 章节
     *
     * @param model
     * @param type
     */
    public void setZhangJie(final HomeworkModel model, final int type,final String title) {
        TextView tvZhangjieTitle = findViewById(R.id.tv_zhangjieTitle);
        // Final so the click listener below can pass the same displayed name to the detail
        // screens.
        final String sZhangJiename;
        if (StringUtil.isNotEmpty(model.title))
            sZhangJiename = model.title;
        else
            sZhangJiename = "暂无";
        tvZhangjieTitle.setText(sZhangJiename);

        ImageView imgZhangjie = findViewById(R.id.img_zhangjie);
        String sZhangJieUrl = "";
        if (StringUtil.isNotEmpty(model.image))
            sZhangJieUrl = model.image;

        GlideHelper.loadImage(context, imgZhangjie, sZhangJieUrl, new RequestOptions()
                .placeholder(R.mipmap.default_goods)
                .error(R.mipmap.default_goods));

        TextView tvHomeworkId = findViewById(R.id.tv_homeworkId);
        String sHomeworkId = "";

        // String concatenation turns task_id into text, so for example a task_id of 57 shows as
        // the label prefix followed by 57.
        if (StringUtil.isNotEmpty(""+model.task_id))
            sHomeworkId = model.task_id+"";
        tvHomeworkId.setText("作业ID:" + sHomeworkId);

        TextView tvZhangjieStatus = findViewById(R.id.tv_zhangjie_status);
        TextView tvTime = findViewById(R.id.tv_time);

        ImageView imgZhangjieStatus = findViewById(R.id.img_zhangjie_status);

        // Read once at bind time, and the listener uses this copy, so a tap follows the status
        // that was displayed even if the model changes afterwards.
        final int status = model.status;

        // Each branch sets the visibility of both tvTime and tvHomeworkId because this holder's
        // views keep whatever an earlier bind left; a status matching no branch leaves the label,
        // icon and visibility as they were.
        if (status == WorkStatusType.WEI_JIESUO.getCode()) {
            //未解锁
            tvZhangjieStatus.setText(context.getResources().getText(R.string.wei_jiesuo));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.icon_unlocked);

            tvTime.setVisibility(View.GONE);
            tvHomeworkId.setVisibility(View.GONE);

        } else if (status == WorkStatusType.WEI_TIJIAO.getCode()) {
            //未提交
            long ver = model.expiretime;
            // The current time is taken in whole seconds, so expiretime is compared as seconds;
            // for example, expiretime 5000 against a current 1400 is not expired and leaves 3600
            // seconds.
            long diff = Calendar.getInstance().getTimeInMillis() / 1000;
            if (ver <= diff) {
                //已超时
                tvTime.setVisibility(View.GONE);

            } else {
                long timeEnd = ver -diff;

                int time = 0;
                int day = 0;
                int hour = 0;

                if (timeEnd > 60){
                    time= (int) (timeEnd/60);
                }
                if (time > 60){
                    hour = time/60;
                }
                if (hour > 24){
                    day = hour / 24;
                }

                // In the expired case and in the pending case alike, the time view ends up hidden
                // for this status, and only the label, icon and homework id show.
                tvTime.setVisibility(View.GONE);

            }

            tvZhangjieStatus.setText(context.getResources().getText(R.string.wei_tijiao));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.ico_not_submitted);

            tvHomeworkId.setVisibility(View.VISIBLE);

        }else if (status == WorkStatusType.SHENHE_ZHONG.getCode()){
            //审核中
            tvZhangjieStatus.setText(context.getResources().getText(R.string.shenhe_zhong));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.icon_notsubmitted);

            tvTime.setVisibility(View.GONE);
            tvHomeworkId.setVisibility(View.VISIBLE);

        }else if (status == WorkStatusType.YI_TONGGUO.getCode()){
            //已通过
            tvZhangjieStatus.setText(context.getResources().getText(R.string.yi_tongguo));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.icon_adopt);

            tvTime.setVisibility(View.VISIBLE);
            // The expiry timestamp is handed to DateUtils.timestamp2Date as a string, formatted to
            // the minute and followed by a fixed suffix.
            String sExpireTime = DateUtils.timestamp2Date(model.expiretime + "", "yyyy-MM-dd HH:mm")+"开启";
            tvTime.setText(sExpireTime);
            tvHomeworkId.setVisibility(View.VISIBLE);

        }else if (status == WorkStatusType.WEI_TONGGUO.getCode()){
            //未通过
            tvZhangjieStatus.setText(context.getResources().getText(R.string.wei_tongguo));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.icon_notpass);

            tvTime.setVisibility(View.GONE);

            tvHomeworkId.setVisibility(View.VISIBLE);

        }else if (status == WorkStatusType.YI_CHAOSHI.getCode()){
            //已超时
            tvZhangjieStatus.setText(context.getResources().getText(R.string.yi_chaoshi));
            imgZhangjieStatus.setBackgroundResource(R.mipmap.icon_overtime);

            tvTime.setVisibility(View.GONE);
            tvHomeworkId.setVisibility(View.VISIBLE);

        }

        findViewById(R.id.homework_zhangjie_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap branch matches a display branch above. A locked chapter goes through
                // the server check. A pending or timed-out chapter opens the detail screen with
                // false, and one under review opens it with true.
                if (status == WorkStatusType.WEI_JIESUO.getCode()){
                    //未解锁
                    checkLock(model.id);

                }else
                if (status == WorkStatusType.WEI_TIJIAO.getCode()){
                    //未提交
                    //goto作业
                    if (type == HomeworkType.MINE_INTO.getCode()){
                        // Both branches open the detail screen with the same arguments.
                        JumpActivityManager.getInstance().toHomeworkDetailActivity(context, model.id, false,sZhangJiename);
                    }else {
                        JumpActivityManager.getInstance().toHomeworkDetailActivity(context, model.id, false,sZhangJiename);
                    }

                }else if (status == WorkStatusType.SHENHE_ZHONG.getCode()){
                    //审核中
                    JumpActivityManager.getInstance().toHomeworkDetailActivity(context, model.id, true,sZhangJiename);

                }else if (status == WorkStatusType.YI_TONGGUO.getCode()){
                    //已通过
                    //goto详情
                    if (type == HomeworkType.MINE_INTO.getCode()){
                        // For the MINE_INTO list, an approved chapter opens the user's own detail
                        // screen, which also needs task_id, the title passed into this method and
                        // the chapter's own title.
                        JumpActivityManager.getInstance().toMineHomeworkDetailActivity(context, model.id, model.task_id, title,model.title);
                    }else {
                        // Every other list type opens the shared detail screen with true.
                        JumpActivityManager.getInstance().toHomeworkDetailActivity(context, model.id, true,sZhangJiename);
                    }

                }else if (status == WorkStatusType.WEI_TONGGUO.getCode()){
                    //未通过
                    // gotoweb
                    JumpActivityManager.getInstance().toAuditingActivity(context, model.id, model.task_id);

                }else if (status == WorkStatusType.YI_CHAOSHI.getCode()){
                    //已超时
                    JumpActivityManager.getInstance().toHomeworkDetailActivity(context, model.id, false,sZhangJiename);

                }

            }
        });

    }

    /**
     * 查询章节是否解锁
     * @param chapter_id
     */
    private void checkLock(final int chapter_id){
        // The result arrives later through this callback, so the preview opens only after the lock
        // check returns and only when ApiHelper.filterError accepts the result; otherwise the tap
        // has no further effect here.
        HomeworkModel homeworkModel = new HomeworkModel(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi result) {
                if (ApiHelper.filterError(result)){
                    JumpActivityManager.getInstance().toYulanActivity(context,chapter_id);
                }
            }
        });
        // isLock starts the request, and the HomeworkModel built above serves only to carry the
        // callback.
        homeworkModel.isLock(chapter_id);
    }
}
