/*
 * Holds a count and a list of collected course entries.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class CollectedCourseDataModel extends BaseApiModel {
    public int num;
    public List<CollectedCourseModel> list;
}
