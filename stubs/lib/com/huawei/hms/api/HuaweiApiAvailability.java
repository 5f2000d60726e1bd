// Stand-in for the unserved Huawei HMS base library: reports that Huawei Mobile Services are not available on this device.
package com.huawei.hms.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileNoticeAvailable(Context context) {
        return ConnectionResult.SERVICE_INVALID;
    }
}
