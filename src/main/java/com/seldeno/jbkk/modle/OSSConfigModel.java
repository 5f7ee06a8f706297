/*
 * Holds endpoint, path, bucketname and baseName as public strings, with no behaviour.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class OSSConfigModel extends BaseApiModel {

    private static final long serialVersionUID = 6554595102141093410L;

    public String endpoint;
    public String path;
    public String bucketname;
    public String baseName;

}
