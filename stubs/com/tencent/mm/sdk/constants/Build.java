// Stand-in for the old WeChat pay SDK's Build constants: the lowest WeChat API level that
// supports payment, the same 570425345 (0x22000001) the other payment screens compare against.
package com.tencent.mm.sdk.constants;

public final class Build {

    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private Build() {
    }
}
