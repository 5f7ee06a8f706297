package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

/**
 * Groups a list of AssetUnitModel entries with one AssetPartBean holding the part status, message
 * and link.
 */
public class AssetUnitRequestModel extends BaseApiModel {
    private static final long serialVersionUID = 6679188467136716299L;
    public List<AssetUnitModel> partList;
    public AssetPartBean partBean;

}
