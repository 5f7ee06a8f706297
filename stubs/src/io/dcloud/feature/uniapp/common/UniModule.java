// Stand-in for the DCloud uni-app SDK (io.dcloud, not served): base of the native modules a
// mini-program calls by name (registered through WXSDKEngine.registerModule).
package io.dcloud.feature.uniapp.common;

public abstract class UniModule {
}
