/*
 * Share payload: the constructor fills link, img, title and intro, leaving posterList, path and
 * wxid null until they are assigned directly.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class ShareModel extends BaseApiModel {
    private static final long serialVersionUID = -7351962057199357929L;

    public String link;
    public String img; // 分享图标
    public String title;// 分享标题
    public String intro; // 分享内容
    public List<PosterGalleryModel> posterList;
    public String path; //小程序页面路径
    public String wxid; //小程序原始id


    /**
     * Assigns the four arguments as given, without null checks.
     */
    public ShareModel(String link, String img, String title, String intro) {
        this.link = link;
        this.img = img;
        this.title = title;
        this.intro = intro;
    }

}
