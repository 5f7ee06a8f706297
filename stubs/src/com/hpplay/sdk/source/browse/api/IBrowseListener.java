// Stand-in for the Lebo casting SDK (com.hpplay, not served): hears the receivers a browse found
// (resultCode 1 with the list).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
