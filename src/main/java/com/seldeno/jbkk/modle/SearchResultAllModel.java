/*
 * Groups course, task and user search results with a link. isEmpty hands all three lists to
 * CommonUtils.isAllEmptyList and ignores link.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class SearchResultAllModel extends BaseApiModel {

    public LinkBean link;
    public List<SearchResultCourseModel> course;
    public List<SearchResultTaskModel> task;
    public List<SearchResultUserModel> user;

    public boolean isEmpty() {
        return CommonUtils.isAllEmptyList(course, task, user);
    }

    public static class LinkBean {
        public String uri;
    }
}
