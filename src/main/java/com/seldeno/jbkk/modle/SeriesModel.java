/*
 * Field holder for one series; tags arrive both as the tag_ids String and as a List of TagModel.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class SeriesModel extends BaseApiModel {

    public String id;
    public String name;
    public String images;
    public String title;
    public String readnum;
    public String tag_ids;
    public List<TagModel> tags;
}
