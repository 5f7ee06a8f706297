/*
 * API data holding a link, a status and an alert made of txt and btn strings.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class MatchPartModel extends BaseApiModel {
    private static final long serialVersionUID = -3243267269990197728L;

    public String link;
    public int status;
    public AlertBean alert;

    public static class AlertBean {
        public String txt;
        public String btn;
    }
}
