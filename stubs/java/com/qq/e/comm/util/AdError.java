// Stand-in for the Tencent GDT ad SDK (com.qq.e.comm.util.AdError): the error that the ad stand-in
// hands to onNoAD. Nothing reads its fields.
package com.qq.e.comm.util;

public class AdError {
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
