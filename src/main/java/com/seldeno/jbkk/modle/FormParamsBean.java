package com.seldeno.jbkk.modle;

import java.util.List;

//表单时间
public class FormParamsBean {
    /**
     * formType decides which fields below apply, e.g. list for easy/multiple/tag and
     * minTime/maxTime for video.
     */
    public String formType;// 事项类型
    public String title;
    public boolean isNeed;// 是否是必填
    public AddTipsBean addTips;//右上角提示
    //文字（text） 图片(image) 视频(video) 文件(file) 时间(time)
    //选择器 简单选择（easy） 多项选择（multiple） tag（tag）
    //计步器 单项（stepper）多项（multiplestepper）
    public List<FormListBean> list; //简单选择 多项选择 tag
    public TagBean easy; //单项选择
    public TagBean time;
    public boolean needWatermark;// 是否需要水印 时间，图片，视频

    public String text;
    /**
     * minCount and maxCount bound how many items may be attached.
     */
    public int minCount;//最少张数
    public int maxCount;
    public int maxSize;// 文件 大小 单位 M
    public boolean checkInput; //输入框 要不要检测 禁词

    /**
     * minLength and maxLength bound the text input length.
     */
    public int minLength;
    public int maxLength;
    public int minTime;//视频最小时间
    public int maxTime;

    public String placeholder;

    public String data;//描述

    public String name;//类目

    public String toastTip;//点击空白区域提示信息

    public static class FormListBean {
        public String id;
        public String name;
    }

    public static class AddTipsBean {
        public String dec;
        public String color;
    }

    public static class TagBean {
        public String title;
        public List<FormListBean> tag;
    }
}
