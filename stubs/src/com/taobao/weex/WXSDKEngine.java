// Stand-in for the Weex engine under the DCloud uni-app SDK (com.taobao.weex, not served): the
// native modules mini-programs reach by name.
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.common.UniModule;

public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends UniModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.isEmpty() || moduleClass == null) {
            throw new WXException("invalid module: " + moduleName);
        }
        modules.put(moduleName, moduleClass);
        return true;
    }
}
