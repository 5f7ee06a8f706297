/*
 * Groups a list of CategoryAssetModel entries with one AssetPartBean describing the lookup status.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class CategoryAssetRequestModel extends BaseApiModel {

    private static final long serialVersionUID = -6946014760895929354L;
    public List<CategoryAssetModel> partList;
    public AssetPartBean partBean;

}
