/*
 * API data for one user entry with focus_status and zNum. isSelf returns whatever
 * CommonUtils.isSelf gives for this id.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

public class FocusModel extends BaseApiModel {
    public String id;
    public String nickname;
    public String avatar;
    public int focus_status;
    public int zNum;

    public boolean isSelf() {
        return CommonUtils.isSelf(id);
    }
}
