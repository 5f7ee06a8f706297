/*
 * Counters and media for one post: share, comment and sum counts, photos, an original flag and a
 * numeric createtime.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CircleGoodModel extends BaseApiModel {

    /**
     * share : 222
     * comment : 2525
     * sum : 333
     */

    public String id;
    public int share;
    public int comment;
    public int sum;
    public String photos;
    public int is_original;
    public int createtime;
}
