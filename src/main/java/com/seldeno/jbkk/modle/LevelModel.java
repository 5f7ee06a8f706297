/*
 * API data pairing a list of tag selections with a list of courses, each given by id and image.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.widget.tag.TagSelectBean;

import java.util.List;

public class LevelModel extends BaseApiModel {


    public List<TagSelectBean> tags;
    public List<CourseBean> course;

    public static class CourseBean {
        public String id;
        public String image;
    }
}
