package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

/**
 * 检查版本更新
 */
public class VersionModel extends BaseApiModel {


    public String version;//当前更新版本
    public String newversion;//版本
    public String downloadurl;//更新地址
    /**
     * Only the value 1 forces the update, and an absent field stays 0.
     */
    public int enforce;//1强制更新
    public String packagesize;//安装包大小
    public String upgradetext;//更新内容
    public String searchUrl;
}
