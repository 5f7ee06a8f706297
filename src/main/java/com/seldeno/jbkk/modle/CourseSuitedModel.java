/*
 * API data made of four int fields, with no behavior.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class CourseSuitedModel extends BaseApiModel {
   public int allNum;
   public int cNum;
   public int okNum;
   public int type;
}
