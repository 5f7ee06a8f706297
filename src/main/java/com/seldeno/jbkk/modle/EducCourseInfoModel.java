/*
 * API data for one education course detail. It reuses the series banner type for images and adds
 * tag, poster and tab lists plus share data.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.ArrayList;
import java.util.List;

public class EducCourseInfoModel extends BaseApiModel {
    private static final long serialVersionUID = -3543993639914108163L;

    public String id;
    public String title;
    public String name;
    public String icon;
    public List<CourseSeriesModel.SeriesBannerBean> images;
    public String content_link;
    public List<TagModel> tags;
    public List<PosterGalleryModel> posterList;
    public List<EducTabModel> tabList;

    public ShareModel share;

    /**
     * Builds a new list of each image entry's image, keeping their order. It throws
     * NullPointerException if images is null.
     */
    public ArrayList<String> getPhotoList() {
        ArrayList<String> list = new ArrayList<>();
        for (CourseSeriesModel.SeriesBannerBean photos_thu : images) {
            list.add(photos_thu.image);
        }

        return list;
    }

    public static class EducTabModel {
        public String title;
        public String style;
        public String data;
    }
}
