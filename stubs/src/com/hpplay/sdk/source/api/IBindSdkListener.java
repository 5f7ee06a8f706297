// Stand-in for the Lebo casting SDK (com.hpplay, not served): the result of binding the SDK.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {

    void onBindCallback(boolean success);
}
