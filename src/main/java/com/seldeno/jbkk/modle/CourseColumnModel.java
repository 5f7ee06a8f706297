/*
 * A course column entry whose study progress is turned into coloured tip text. Both tip builders
 * need study_info, its info and a non-zero status; otherwise they return the same encouragement
 * message.
 */
package com.seldeno.jbkk.modle;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class CourseColumnModel extends BaseApiModel {

    private static final long serialVersionUID = 2346348472802578852L;
    public String id;
    public String title;
    public String image;
    public String name;
    public StudyInfoBean study_info;
    public List<TagModel> tags;
    public String course_type;

    /**
     * study_info : {"status":1,"info":{"study_num":1,"all_num":11}}
     * tags : [{"content":"smsd","title":"snds"}]
     */



    public SpannableStringBuilder getTipText() {

        // Builds the progress text, with the checked-in count and the percent coloured #FF5844. If
        // CommonUtils.div returns 0.09 for 1 of 11, the percent becomes 9.
        if (study_info != null && study_info.info != null && study_info.status != 0) {
            // The value scaled by 100 is rounded to the nearest whole percent.
            int percent = (int) Math.round(CommonUtils.div(study_info.info.study_num, study_info.info.all_num, 2) * 100);
            return new SpanUtils().append("已打卡").append(study_info.info.study_num + "个").setForegroundColor(Color.parseColor("#FF5844")).append("作业，完成").append(percent + "%").setForegroundColor(Color.parseColor("#FF5844")).create();
        } else {
            return new SpanUtils().append("您还没开始打卡哦，加油~").create();
        }
    }

    /**
     * The premium variant lists the total, opened and checked-in section counts. No division is
     * done, so an all_num of 0 is simply printed.
     */
    public SpannableStringBuilder getPremiumTipText() {

        if (study_info != null && study_info.info != null && study_info.status != 0) {
            return new SpanUtils()
                    .append("共").append(study_info.info.all_num+"").setForegroundColor(Color.parseColor("#FF5844"))
                    .append("节，已更新").append(study_info.info.open_num+"").setForegroundColor(Color.parseColor("#FF5844"))
                    .append("节，已打卡").append(study_info.info.study_num+"").setForegroundColor(Color.parseColor("#FF5844"))
                    .append("节")
                    .create();
        } else {
            return new SpanUtils().append("您还没开始打卡哦，加油~").create();
        }
    }


    /**
     * Holds the study status plus counts; status 0 counts as not started for both tip builders.
     */
    public static class StudyInfoBean {
        /**
         * status : 1
         * info : {"study_num":1,"all_num":11}
         */

        public int status;
        public InfoBean info;

        /**
         * Holds the raw counts; getTipText derives the percent from study_num and all_num.
         */
        public static class InfoBean {
            /**
             * study_num : 1
             * all_num : 11
             */

            public int study_num;
            public int all_num;
            /**
             * Read only by getPremiumTipText.
             */
            public int open_num;
        }


    }
}
