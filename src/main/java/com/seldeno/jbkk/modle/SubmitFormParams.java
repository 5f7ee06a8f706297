/*
 * Form submission payload holding a title and two lists, one of FormParamsBean objects and one of
 * Strings.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

/**
 * 表单提交参数
 */

public class SubmitFormParams extends BaseApiModel {
    private static final long serialVersionUID = 3513039802962159998L;

    public String formTitle;
    public List<FormParamsBean> param; //表参数对象
    public List<String> reject; //表提示语列表
}
