// Stand-in for the Weibo SDK's error report (the sign-in service can't be had here).
package com.sina.weibo.sdk.common;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
