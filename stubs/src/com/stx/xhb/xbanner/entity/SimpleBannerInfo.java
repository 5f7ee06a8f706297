// Stand-in for XBanner (com.stx.xhb.xbanner), which no registry serves: one page's data; the page
// shows what getXBannerUrl() names.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
