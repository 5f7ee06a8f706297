/*
 * One series catalogue entry with study codes, a chapter list and a check that is_study equals 1.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class SeriesCatalogModel extends BaseApiModel {

    public String id;
    public String series_id;
    public String name;
    public int part_status;
    public int study_auth;
    public int status;//当前状态：1未完成、2完成待审、3已完成
    public String study_auth_text;
    public int is_study;
    public List<SeriesChapterModel> chapterList;

    /**
     * 是否为最新学习的课程
     */
    public boolean isLastStudyFlag() {
        // Any value other than 1, including the default 0, returns false.
        return is_study == 1;
    }

}
