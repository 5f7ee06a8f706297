/*
 * Per-platform ad entries: separate Android and iOS lists whose items each hold an image, a path
 * and a title. The two nested types have identical fields but are distinct classes.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class AdvModel extends BaseApiModel {

    public List<AndroidBean> android;
    public List<IosBean> ios;

    public static class AndroidBean {
        public String image;
        public String path;
        public String title;
    }

    public static class IosBean {
        public String image;
        public String path;
        public String title;
    }
}
