// Stand-in for the DCloud uni-app mini-program SDK (io.dcloud, not served): an entry of the
// capsule menu; its id comes back to the menu button callback.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {
    public final String title;
    public final String id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
