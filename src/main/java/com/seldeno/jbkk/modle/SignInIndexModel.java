/*
 * Sign-in page reply: a MyScore summary plus a list of MyTask items, each task with a completion
 * flag, a link, a score and a sort value.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class SignInIndexModel extends BaseApiModel {
    public MyScore my_score;
    public List<MyTask> my_task;

    public static class MyTask {


        /**
         * id : 1
         * task_name : 签到任务
         * is_complete : 0
         * link : /pages/sign/sign
         * score : 10
         * sort : 1
         */

        public int id;
        public String task_name;
        public int is_complete;
        public String link;
        public int score;
        public int sort;
    }

    public static class MyScore {
        /**
         * score : 5500
         * sign_count : 115
         * role : 超级会员
         * percentage : 0
         * max_score : 5500
         * is_sign_remind : 2
         * title : 1-11月签到赚钱至高3000元
         * sign_score : 25
         */

        public int score;
        public int sign_count;
        public String role; // 会员等级
        public String badge_image;// 会员标识
        /**
         * Kept as a String, although the sample above lists it as 0.
         */
        public String percentage; // 当前会员成长进度
        public int max_score; // 当前会员等级最大积分，MAX时为大会员特显
        /**
         * Initialized to 2, the value in the sample above, instead of the int default 0, so an
         * instance that never sets it reads 2.
         */
        public int is_sign_remind = 2;
        public String title;
        public int sign_score;
    }
}
