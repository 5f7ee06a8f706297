/*
 * Task search hit with title, image, creation time and an is_original int flag.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class SearchResultTaskModel extends BaseApiModel {

    public String id;
    public String title;
    public String image;
    public String createtime;
    public int is_original;

}
