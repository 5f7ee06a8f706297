/*
 * Settings for the home popup: whether it is forced, its interval in days, content and tag update
 * values, the target list, and a displayTime that callers can set.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class HomePosterBean extends BaseApiModel {
    private static final long serialVersionUID = 5501000481420004731L;

    public int force;  //"开启强制展示，每次进入APP都会弹出首页弹窗"
    public long updatetime;
    public long displayTime;
    public String tag;
    public int popup_num;//"天 间隔弹窗间隔(弹窗显示最上面填 1, 1表示一天"
    public long tag_updatetime;
    public List<PosterBean.PosterTargetBean> list;


    public int getIntervalNum() {//弹窗间隔天数
        return popup_num;
    }

    public long getIntervalTime() {//弹窗间隔天数换算成秒
        // The multiplication runs in int before widening to long. popup_num 1 gives 86400 and 3
        // gives 259200, and results stay exact up to 24855 days.
        return popup_num * 24 * 60 * 60;
    }

    public long getUpdateTime() {//弹窗内容更新时间
        return updatetime;
    }

    public long getTagUpdateTime() {//弹窗内容版本
        return tag_updatetime;
    }

    public long getDisplayTime() {
        return displayTime;//弹窗显示时间
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }
}
