/*
 * Wraps a plain list of strings under data and does not extend BaseApiModel.
 */
package com.seldeno.jbkk.modle;

import java.util.ArrayList;

public class HotSearchModel {
    public ArrayList<String> data;
}
