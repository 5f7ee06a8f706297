/*
 * Two lists from one response: CircleGoodModel entries under good and CircleProductModel entries
 * under course.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class CircleModel extends BaseApiModel {
    public List<CircleGoodModel> good;
    public List<CircleProductModel> course;
}
