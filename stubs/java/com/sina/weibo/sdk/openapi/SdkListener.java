// Stand-in for the Weibo SDK's init listener (the sign-in service can't be had here).
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
