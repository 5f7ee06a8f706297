/*
 * Serializable description of one share action: each static factory creates an empty entity, fills
 * only the fields of its kind and records that kind in shareType, leaving every other content
 * field null. A consumer is expected to branch on getShareType and then read the getters matching
 * that kind: text, image (string or File), video, link or min. The copy-link flag, the optional
 * PosterEntity and the two statistics strings are not touched by the content factories and are set
 * afterwards through setters. The statistics factory is the exception, creating an entity with
 * statistics data and no share type at all.
 */
package com.seldeno.jbkk.share;

import com.seldeno.jbkk.modle.ShareModel;

import java.io.File;
import java.io.Serializable;

/**
 * 描述：分享对象
 */

public class ShareEntity implements Serializable {

    private static final long serialVersionUID = -1264684093575437133L;

    /**
     * Null when the entity came from createStatisticsEntity or the implicit no-argument
     * constructor.
     */
    private ShareEnum shareType;
    private String shareText;
    /**
     * An image share uses either this string or shareImageFile, depending on which
     * createImageEntity overload built it; the other stays null.
     */
    private String shareImage;
    private File shareImageFile;
    private String shareVideo;
    private String shareVideoDesc;
    private String shareVideoTitle;
    private String shareVideoThumb;
    private String shareTitle;
    private String shareIntro;
    private String shareLinkIcon;
    private String shareLink;
    /**
     * The shareMin fields are filled only by createMinEntity, and only together.
     */
    private String shareMinUrl;
    private String shareMinImageThumb;
    private String shareMinTitle;
    private String shareMinDesc;
    private String shareMinPath;
    private String shareMinUserName;
    /**
     * Defaults to false; only setShowCopyLink changes it.
     */
    private boolean isShowCopyLink;
    /**
     * Optional; null means no poster action, which hasPosterAction reports.
     */
    private PosterEntity posterAction;

    private String statisticsTarget;// 统计分享目标
    private String statisticsType;// 统计分享的类型

    /**
     * Sets only the statistics fields, so getShareType returns null and every content getter
     * returns null.
     */
    public static ShareEntity createStatisticsEntity(String statisticsTarget, String statisticsType) {
        ShareEntity entity = new ShareEntity();
        entity.statisticsTarget = statisticsTarget;
        entity.statisticsType = statisticsType;
        return entity;
    }

    public static ShareEntity createTextEntity(String shareText) {
        ShareEntity entity = new ShareEntity();
        entity.shareText = shareText;
        entity.shareType = ShareEnum.text;
        return entity;
    }

    public static ShareEntity createImageEntity(String shareImage) {
        ShareEntity entity = new ShareEntity();
        entity.shareImage = shareImage;
        entity.shareType = ShareEnum.image;
        return entity;
    }

    /**
     * Same kind as the string overload, but the image is held as a File, so getShareImage stays
     * null.
     */
    public static ShareEntity createImageEntity(File shareImageFile) {
        ShareEntity entity = new ShareEntity();
        entity.shareImageFile = shareImageFile;
        entity.shareType = ShareEnum.image;
        return entity;
    }

    /**
     * All four video values are stored as given, without checks, so any of them may be null.
     */
    public static ShareEntity createVideoEntity(String shareVideo, String shareVideoDesc, String shareVideoTitle, String shareVideoThumb) {
        ShareEntity entity = new ShareEntity();
        entity.shareVideo = shareVideo;
        entity.shareVideoDesc = shareVideoDesc;
        entity.shareVideoTitle = shareVideoTitle;
        entity.shareVideoThumb = shareVideoThumb;
        entity.shareType = ShareEnum.video;
        return entity;
    }

    /**
     * Maps ShareModel fields: link becomes the url, img the thumbnail, intro the description, wxid
     * the user name, while title and path are passed through. A null shareModel throws a
     * NullPointerException here.
     */
    public static ShareEntity createMinEntity(ShareModel shareModel) {
        return createMinEntity(shareModel.link,shareModel.img, shareModel.title, shareModel.intro, shareModel.path, shareModel.wxid);
    }

    public static ShareEntity createMinEntity(String url, String image, String title, String desc, String path, String userName) {
        ShareEntity entity = new ShareEntity();
        entity.shareMinUrl = url;
        entity.shareMinImageThumb = image;
        entity.shareMinTitle = title;
        entity.shareMinDesc = desc;
        entity.shareMinPath = path;
        entity.shareMinUserName = userName;
        entity.shareType = ShareEnum.min;
        return entity;
    }

    /**
     * Reuses the same ShareModel as createMinEntity but maps only title, intro, link, and img as
     * the link icon; path and wxid are ignored.
     */
    public static ShareEntity createLinkEntity(ShareModel shareModel) {
        return createLinkEntity(shareModel.title, shareModel.intro, shareModel.link,shareModel.img);
    }

    public static ShareEntity createLinkEntity(String title, String intro, String link, String linkIcon) {
        ShareEntity entity = new ShareEntity();
        entity.shareTitle = title;
        entity.shareIntro = intro;
        entity.shareLink = link;
        entity.shareLinkIcon = linkIcon;
        entity.shareType = ShareEnum.link;
        return entity;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareImage() {
        return shareImage;
    }

    public File getShareImageFile() {
        return shareImageFile;
    }

    public String getShareVideo() {
        return shareVideo;
    }

    public String getShareVideoDesc() {
        return shareVideoDesc;
    }

    public String getShareVideoTitle() {
        return shareVideoTitle;
    }

    public String getShareVideoThumb() {
        return shareVideoThumb;
    }

    public String getShareMinUrl() {
        return shareMinUrl;
    }

    public String getShareMinImageThumb() {
        return shareMinImageThumb;
    }

    public String getShareMinTitle() {
        return shareMinTitle;
    }

    public String getShareMinDesc() {
        return shareMinDesc;
    }

    public String getShareMinPath() {
        return shareMinPath;
    }

    public String getShareMinUserName() {
        return shareMinUserName;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareLinkIcon() {
        return shareLinkIcon;
    }

    public ShareEnum getShareType() {
        return shareType;
    }

    public boolean isShowCopyLink() {
        return isShowCopyLink;
    }

    public void setShowCopyLink(boolean showCopyLink) {
        isShowCopyLink = showCopyLink;
    }

    public void setPosterAction(PosterEntity posterAction) {
        this.posterAction = posterAction;
    }

    public PosterEntity getPosterAction() {
        return posterAction;
    }

    /**
     * True once setPosterAction has been given a non-null value.
     */
    public boolean hasPosterAction() {
        return posterAction != null;
    }

    public void setStatisticsTarget(String statisticsTarget) {
        this.statisticsTarget = statisticsTarget;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    public String getStatisticsTarget() {
        return statisticsTarget;
    }

    public String getStatisticsType() {
        return statisticsType;
    }
}
