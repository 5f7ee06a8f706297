/*
 * Wraps a list of DataBean items, each with a title, a type and a ContentBean of cover, txt and
 * video strings. Neither nested type extends BaseApiModel.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class PlanTaskModel extends BaseApiModel {

    private static final long serialVersionUID = 4323336764103923376L;
    public List<DataBean> data;

    public static class DataBean {

        public String title;
        public String type;
        public ContentBean content;

        public static class ContentBean {
            public String cover;
            public String txt;
            public String video;
        }

    }
}
