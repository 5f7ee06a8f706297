/*
 * Defines string keys for app-wide notifications about login, logout, list refreshes, unread
 * counts, push rebinding and course submission. Each value is spelled exactly like its constant
 * name.
 */
package com.seldeno.jbkk.notification;

public class NotificationKey {

    public static final String login_success = "login_success";//登录
    /**
     * Logout key, the counterpart of login_success.
     */
    public static final String login_out = "login_out";
    public static final String refres_task_list = "refres_task_list";//刷新任务列表
    public static final String refres_apply_list = "refres_apply_list";//申请商列表刷新
    public static final String refres_zhangJie_list = "refres_zhangJie_list";//课程中心刷新
    public static final String refres_zhengShu_list = "refres_zhengShu_list";//证书列表刷新
    public static final String refres_coupons_list = "refres_coupons_list";//优惠券列表刷新
    public static final String refresh_unread_count = "refresh_unread_count";//更新通知未读数
    public static final String rebind_push = "rebind_push";//更新推送信息
    /**
     * Sent after a course submission succeeds.
     */
    public static final String course_submit_success = "course_submit_success";//课程提交成功
}
