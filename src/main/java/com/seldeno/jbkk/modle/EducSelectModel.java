/*
 * API data giving three option lists, sort, age and mukuai, each entry an id and a name.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class EducSelectModel extends BaseApiModel {
    public List<SelectBean> sort;
    public List<SelectBean> age;
    public List<SelectBean> mukuai;

    public static class SelectBean {
        public String id;
        public String name;
    }
}
