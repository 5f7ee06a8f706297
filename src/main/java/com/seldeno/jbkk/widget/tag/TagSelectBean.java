/*
 * Row model for SelectListPopupWindow: an id for the request, a name for display and an optional
 * scratch text. Each static converter maps one server model into a new list, keeping the input
 * order and returning an empty list for null input.
 */
package com.seldeno.jbkk.widget.tag;

import com.seldeno.jbkk.modle.CourseCategoryModel;
import com.seldeno.jbkk.modle.CourseOptionModel;
import com.seldeno.jbkk.modle.EducSelectModel;

import java.util.ArrayList;
import java.util.List;

public class TagSelectBean {
    public String id;//对应接口需要的id字段
    public String name;
    public String scratch;

    /**
     * The two-argument form leaves scratch null; only convertCourseCategoryList fills it.
     */
    public TagSelectBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public TagSelectBean(String id, String name, String scratch) {
        this.id = id;
        this.name = name;
        this.scratch = scratch;
    }

    /**
     * Categories carry id and name across unchanged; convertEducSelectList below does the same for
     * its model.
     */
    public static List<TagSelectBean> convertList(List<CourseCategoryModel> categoryList) {
        List<TagSelectBean> typeTagList = new ArrayList<>();
        if (categoryList != null) {
            for (CourseCategoryModel item : categoryList) {
                typeTagList.add(new TagSelectBean(item.id, item.name));
            }
        }
        return typeTagList;
    }

    public static List<TagSelectBean> convertEducSelectList(List<EducSelectModel.SelectBean> categoryList) {
        List<TagSelectBean> typeTagList = new ArrayList<>();
        if (categoryList != null) {
            for (EducSelectModel.SelectBean item : categoryList) {
                typeTagList.add(new TagSelectBean(item.id, item.name));
            }
        }
        return typeTagList;
    }

    /**
     * Here the model's v becomes the id and its k the displayed name.
     */
    public static List<TagSelectBean> convertCourseOrderList(List<CourseOptionModel.OrderBean> orderList) {
        List<TagSelectBean> typeTagList = new ArrayList<>();
        if (orderList != null) {
            for (CourseOptionModel.OrderBean item : orderList) {
                typeTagList.add(new TagSelectBean(item.v, item.k));
            }
        }
        return typeTagList;
    }

    /**
     * Uses cid as the id, title as the name and scratch_txt as scratch.
     */
    public static List<TagSelectBean> convertCourseCategoryList(List<CourseOptionModel.SelectBeanX> selectList) {
        List<TagSelectBean> typeTagList = new ArrayList<>();
        if (selectList != null) {
            for (CourseOptionModel.SelectBeanX item : selectList) {
                typeTagList.add(new TagSelectBean(item.cid, item.title, item.scratch_txt));
            }
        }
        return typeTagList;
    }

}
