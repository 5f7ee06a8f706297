/*
 * Serializable holder of a user id, task id and tip flag; all three are set only in the
 * constructor and read back through getters.
 */
package com.seldeno.jbkk.share;

import java.io.Serializable;

public class PosterEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = -3066227673067883874L;

    private String userId;
    private String taskId;
    private boolean showTip;

    public PosterEntity(String userId, String taskId, boolean showTip) {
        this.userId = userId;
        this.taskId = taskId;
        this.showTip = showTip;
    }

    public String getUserId() {
        return userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isShowTip() {
        return showTip;
    }
}
