/*
 * A poster group with tag, image and title, plus a list of PosterTargetBean entries that each
 * carry id, name, tag, title, image, content and link. The nested type does not extend
 * BaseApiModel.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class PosterBean extends BaseApiModel {

    private static final long serialVersionUID = 3897798627349732744L;

    public String tag;
    public String image;
    public String title;
    public List<PosterTargetBean> list;

    public static class PosterTargetBean {
        public String id;
        public String name;
        public String tag;
        public String title;
        public String image;
        public String content;
        public String link;
    }
}
