package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CompleteCourseModel extends BaseApiModel {
    public String id;
    public String newcourse_id;
    public String name;
    /**
     * Unlike the collected course model, createtime here is a String.
     */
    public String createtime;
    // 1正式课 2课程订单
    public int is_original;
    public String photos;
    // status - integer 订单类型：1开设 2审核通过 3审核拒绝
    public int status;
}
