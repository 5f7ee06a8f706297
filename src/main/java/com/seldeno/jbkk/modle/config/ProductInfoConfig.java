/*
 * Bundles the options for opening one product view: product id, list position, audit layout flag
 * and intro expansion flag. Each static factory sets only its own parameters and leaves the rest
 * at field defaults. The class implements Serializable with a fixed serialVersionUID.
 */
package com.seldeno.jbkk.modle.config;

import java.io.Serializable;

public class ProductInfoConfig implements Serializable {


    private static final long serialVersionUID = -1661705670477158828L;
    public String productId;//商品id
    /**
     * -1 means no position, and only the position-taking factories change it.
     */
    public int position = -1;
    public boolean showAuditLayout;//是否显示审核布局
    public boolean expandIntro;

    public static ProductInfoConfig createConfig(String productId) {
        ProductInfoConfig config = new ProductInfoConfig();
        config.productId = productId;
        return config;
    }

    public static ProductInfoConfig createConfig(int position, String productId) {
        ProductInfoConfig config = new ProductInfoConfig();
        config.position = position;
        config.productId = productId;
        return config;
    }

    /**
     * Sets all three given values, leaving showAuditLayout false.
     */
    public static ProductInfoConfig createConfig(int position, String productId, boolean expandIntro) {
        ProductInfoConfig config = new ProductInfoConfig();
        config.position = position;
        config.productId = productId;
        config.expandIntro = expandIntro;
        return config;
    }

    /**
     * Leaves position at -1 and expandIntro false.
     */
    public static ProductInfoConfig createAuditConfig(String productId, boolean showAuditLayout) {
        ProductInfoConfig config = new ProductInfoConfig();
        config.productId = productId;
        config.showAuditLayout = showAuditLayout;
        return config;
    }
}
