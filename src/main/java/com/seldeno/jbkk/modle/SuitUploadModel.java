/*
 * Pair of a count and an expensive_id set in one constructor call; unlike its neighbours, it does
 * not extend BaseApiModel.
 */
package com.seldeno.jbkk.modle;

public class SuitUploadModel {

    // 根据 expensive_id ，num判断数据更新、删除、新关联
    public int num;
    public String expensive_id;

    public SuitUploadModel(int num, String expensive_id){
        this.num = num;
        this.expensive_id = expensive_id;
    }

}
