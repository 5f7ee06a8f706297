package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

/**
 * Each element of the returned array maps to one instance. id is kept as a String.
 */
public class StoresCategoryModel  extends BaseApiModel {

    /**   id	是	栏目Id	int32
     name	是 栏目名称	string
     返回格式
     [
     {
     "id": 35,
     "name": "国内风光"
     },{
     "id": 36,
     "name": "国外风光"
     }
     ...
     ] */

    public String id;
    public String name;


}
