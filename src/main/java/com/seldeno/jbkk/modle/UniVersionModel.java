/*
 * Carries version, package name, download address and size, and derives an app id from the package
 * name.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class UniVersionModel extends BaseApiModel {


    private static final long serialVersionUID = -1635073486041068818L;

    public String version;//版本号（格式：1.0.0）
    public String apk_name;//安装包名称
    public String downloadurl; //下载地址
    public String packagesize;//	安装包大小

    //安装包名称中第一个"."之前的部分
    public String getAppId(){
        // apk_name must be non-null and contain a dot, or substring throws; "demo.apk" gives
        // "demo".
        return apk_name.substring(0, apk_name.indexOf("."));
    }
}
