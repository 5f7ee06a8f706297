/*
 * Raw catalogue payload that PremiumCatalogModel.transform turns into rows. style selects the
 * path: "sub_list" uses top plus subList, and "main_list" uses subList only.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class PremiumCatalogDataModel extends BaseApiModel {

    private static final long serialVersionUID = 1783537803628959340L;

    public String style;
    public CatalogTopModel top;
    public List<CatalogSubModel> subList;

    public static class CatalogTopModel {
        public String type;
        public String image;
        public String name;
        public String description;
    }

    public static class CatalogSubModel {
        public String id;
        public String type;
        public String name;
        public String image;
        public String description;
        public String open_time;
        /**
         * transform treats is_study 1 as the last-learned entry.
         */
        public int is_study;

        public int study_auth;//学习权限：1可学习、2外部播放、3无法学习
        public String study_auth_text;
        /**
         * study_auth_tip is copied to the row's invalidTip, and study_auth_text to
         * chapterStatusText.
         */
        public String study_auth_tip;

        public int study_status;//当前状态：1未完成、2完成待审、3已完成
    }

}
