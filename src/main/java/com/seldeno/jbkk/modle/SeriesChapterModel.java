/*
 * Holds one course-list chapter entry, and showPart decides from three int fields whether its part
 * is displayed.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

//课程列表
public class SeriesChapterModel extends BaseApiModel {

    public String id;
    public String name;
    public String image;
    public String readnum;
    public int part_num;
    public int study_auth;
    public int status;//总的状态 1：学习中 2：待支付 3：已学完
    public int part_status;//1 表示已解锁 2 表示未解锁
    public String study_auth_tip;
    public String study_auth_text;


    /**
     * 只显示已解锁，其余不显示
     */
    public boolean showPart() {
        // Example: study_auth 1, status 3 and part_status 1 give true; study_auth 3 hides the part
        // whatever the other two values are.
        return study_auth != 3 && status == 3 && part_status == 1;
    }
}
