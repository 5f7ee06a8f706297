/*
 * Result of one part lookup: link, message and numeric status.
 */
package com.seldeno.jbkk.modle;

import android.text.TextUtils;

public class AssetPartBean {
    public String part_link;
    public String part_msg;
    public int part_status;//0 为无权限  1 成功 2 失败

    /**
     * A status of 1 with a null or empty message still reports no data.
     */
    public boolean hasData() {
        return part_status == 1 && !TextUtils.isEmpty(part_msg);
    }

}
