/*
 * Holds one home page section from the API: its items in subList or a single subData, and a more
 * link given by name, style and link. HomeSubBean gathers fields for several item kinds, such as
 * courses, activities and news, in one flat type. getNoticeText turns an item's title into styled
 * text and colors the first match of keyword.
 */
package com.seldeno.jbkk.modle;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.blankj.utilcode.util.SpanUtils;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class HomeModel extends BaseApiModel {
    private static final long serialVersionUID = 3573760248356759446L;

    public String type;
    public String title; //首页专属属性
    public String flag; //首页专属属性

    public List<HomeSubBean> subList;

    public static class HomeSubBean extends BaseApiModel {
        private static final long serialVersionUID = 3573760248356759557L;

        public String id;
        public String image;
        public String readnum;// 0
        public String name;//name
        public String title; //发现一起最新咨询 title
        public String createtime;
        public String course_type; //课程类型 studybouquet 学习花束 course 普通课程
        public String price;
        public String o_price;
        public String study_num;//"学习人数": 1126,
        public PosterSizeBean size;

        public int match_status = 0;
        public int focus = 0; //首页 活动 关注状态
        public String views;
        public List<TagModel> tags;
        public String a_title;
        public String a_free;
        public String a_city;
        public String a_master_img;//大牛头像

        public String a_start_time; //活动开始时间

        public String race_jump_link; //活动的跳转链接 赛事拼团特有属性

        public String keyword; //咨询关键词

        public int jump_type = 0;

        public int state; //状态 1进行中
        public int task;//有无任务，1=有

        public int zan;//点赞人数
        public int normal;// 万能数据 使用时参考备注

        public int is_ad; //是否是广告 视频号使用

        public String path;
        public String link;
        public String url;


        //高亮显示标题
        public SpannableStringBuilder getNoticeText() {
            // An empty title gives an empty span, not null, so every path returns something a
            // caller can display.
            if (CommonUtils.isEmptyText(title)) {
                return new SpanUtils().append("").create();
            }

            String highLightText = keyword;
            // With no keyword, or a keyword the title lacks, the whole title is returned unstyled.
            if (CommonUtils.isEmptyText(highLightText)
                    || !title.contains(highLightText)) {
                return new SpanUtils().append(title).create();
            }

            int length = highLightText.length();

            // Only the first occurrence is split out. Title "spring art spring" with keyword
            // "spring" gives index 0, textL empty and textR " art spring", so the second spring
            // stays plain.
            int index = title.indexOf(highLightText);
            String textL = title.substring(0, index);
            String textR = title.substring(index + length);

            // setForegroundColor applies to the keyword segment appended just before it, leaving
            // textL and textR in the default color.
            return new SpanUtils()
                    .append(textL)
                    .append(highLightText)
                    .setForegroundColor(Color.parseColor("#FC650D"))
                    .append(textR)
                    .create();
        }
    }

    public static class PosterSizeBean {
        public int h;
        public int w;
    }

    public HomeMoreBean more;

    public static class HomeMoreBean {
        public String name;
        public String style;
        public String link;
    }

    public HomeSubBean subData;
}
