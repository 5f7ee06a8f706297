/*
 * Holds one plan step and picks display resources from status. Every visual getter branches on
 * status == 1, choosing icon_c, the selected mipmap and the plan background. Otherwise it chooses
 * icon, color_eeeeee and the f8f8f8 corner drawable.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.BaseApiModel;

public class PremiumPlanModel extends BaseApiModel {

    private static final long serialVersionUID = -1257795846982594241L;
    public String cid;
    public String id;
    public String title;
    public String desc;
    public String icon;
    public String icon_c;
    public String json_content;

    public String type;
    public int task_status;
    public int status;

    public boolean topSel;
    public boolean bottomSel;

    public String task_id;
    public String user_data;
    public String boutique_id;

    public String getDisplayIcon() {
        return status == 1 ? icon_c : icon;
    }

    public int getStatusIcon() {
        return status == 1 ? R.mipmap.icon_premium_plan_sel : R.color.color_eeeeee;
    }

    public int getStatusBackground() {
        return status == 1 ? R.drawable.shape_premium_plan_bg : R.drawable.sharp_corner_solid_f8f8f8;
    }

    public boolean hasTask() {
        // Only the exact string "0" means no task; a null task_id counts as having one.
        return !"0".equals(task_id);
    }

    /**
     * The flag alone picks the colour, with no regard to status: true gives color_premium_bar.
     */
    public int getLineBackground(boolean first) {
        return first ? R.color.color_premium_bar : R.color.color_eeeeee;
    }

}
