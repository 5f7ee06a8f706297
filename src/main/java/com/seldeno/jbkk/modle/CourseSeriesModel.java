/*
 * Holds a course series as the API returns it, with nested types for banner images, the trial
 * course, the buy button, tabs and the txt_1 to txt_4 text block. The banner entries feed XBanner
 * through getXBannerUrl, and getPhotoList flattens the same entries into a list of image strings.
 */
package com.seldeno.jbkk.modle;

import android.text.TextUtils;

import com.seldeno.jbkk.api.BaseApiModel;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseSeriesModel extends BaseApiModel {

    private static final long serialVersionUID = -6493990316715324676L;
    public String id;
    public String title;
    public String intro;
    public int pay_status;
    public int course_count;
    public int course_open_count;
    public List<TagModel> tags;
    public List<SeriesBannerBean> images;
    public ShareModel share;
    public String price;
    public String o_price;
    public String content_link;
    public String name;
    public CourseTryModel try_course;

    public CourseCommodity buy_series;

    public List<PosterGalleryModel> posterList;

    public List<SeriesTabModel> tabList;

    public CourseKfModel kf_txt;

    /**
     * Copies each entry's image into a new list, keeping their order. images must be non-null, or
     * the loop throws NullPointerException.
     */
    public ArrayList<String> getPhotoList() {
        ArrayList<String> list = new ArrayList<>();
        for (SeriesBannerBean photos_thu : images) {
            list.add(photos_thu.image);
        }

        return list;
    }

    public static class SeriesBannerBean extends SimpleBannerInfo {
        public String image;
        public String link;

        /**
         * XBanner loads this value, so the image field doubles as the banner URL.
         */
        @Override
        public String getXBannerUrl() {
            return image;
        }
    }

    public static class CourseTryModel {
        public String id;
        public String type;
    }

    public static class CourseCommodity {
        public String btn;
        public String link;

        /**
         * True when btn or link has text. TextUtils treats null and empty alike, so btn null with
         * link "x" still gives true.
         */
        public boolean hasData() {
            return !TextUtils.isEmpty(btn) || !TextUtils.isEmpty(link);
        }
    }

    public static class SeriesTabModel {
        public String title;
        public String style;
        public String data;
    }

    public static class CourseKfModel {
        public String txt_1;
        public String txt_2;
        public String txt_3;
        public String txt_4;
    }
}
