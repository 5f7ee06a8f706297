/*
 * Award list with a count, and a helper that flattens the awards into their large-image URLs.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * count : 2
 */

public class CertificateModel extends BaseApiModel {
    public int count;
    public List<AwardListBean> award_list;

    /**
     * Collects each award's bigimage in list order, nulls included. award_list must be non-null,
     * since the loop dereferences it; an empty list gives an empty result.
     */
    public ArrayList<String> getPhotos() {
        ArrayList<String> photoList = new ArrayList<>();
        for (AwardListBean bean : award_list) {
            photoList.add(bean.bigimage);
        }
        return photoList;
    }

    public static class AwardListBean {
        /**
         * type_id : 107
         * title : 【跑腿】恭喜成为豪华会员
         * createtime : 2019-11-12 14:46:46
         */

        public int type_id;//13 跑腿豪华会员 12跑腿会员
        public String title;
        public String image;
        public String bigimage;
        public String createtime;
    }
}
