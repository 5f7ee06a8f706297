/*
 * API data for one menu entry; is_show 1 shows it and 0 hides it.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class MenuBean extends BaseApiModel {
    public String title;
    public String icon;
    public int is_show;//=1显示;0不显示
    public String url;
    public String tips;
}
