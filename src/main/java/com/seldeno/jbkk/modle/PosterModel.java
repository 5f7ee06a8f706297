/*
 * Two string fields, top_text and share_poster, with no behaviour.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class PosterModel extends BaseApiModel {
    public String top_text;
    public String share_poster;
}
