/*
 * A category with an id, a name and its selectable tags; the constructor stores the given list
 * itself, not a copy.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.widget.tag.TagSelectBean;

import java.util.List;

public class CourseCategoryModel extends BaseApiModel {
    public String id;
    public String name;
    public List<TagSelectBean> tags;

    public CourseCategoryModel(String id, String name, List<TagSelectBean> tags) {
        this.id = id;
        this.name = name;
        this.tags = tags;
    }

}
