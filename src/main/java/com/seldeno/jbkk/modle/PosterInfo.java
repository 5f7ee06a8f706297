/*
 * Holds materialSmall, materialBig, tkSmall and tkBig as public strings, nothing more.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class PosterInfo extends BaseApiModel {

    private static final long serialVersionUID = 3901051456262224859L;

    public String materialSmall;
    public String materialBig;
    public String tkSmall;
    public String tkBig;
}
