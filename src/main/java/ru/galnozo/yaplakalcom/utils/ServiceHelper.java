/*
 * Picks a mobile services platform by asking Google Play services first and Huawei Mobile Services
 * second, returning a ServiceState.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;

public class ServiceHelper {

    public enum ServiceState {
        GOOGLE,
        HUAWEI,
        UNKNOWN

    }

    /**
     * Google wins whenever its code is accepted, because it is checked first and returns at once;
     * UNKNOWN comes only when neither code passes.
     */
    public static ServiceState getCurrentState(Context context) {
        GoogleApiAvailability googleInstance = GoogleApiAvailability.getInstance();
        int googleApiAvability = googleInstance.isGooglePlayServicesAvailable(context);
        if (checkCode(googleApiAvability)) {
            return ServiceState.GOOGLE;
        }

        HuaweiApiAvailability huaweiInstance = HuaweiApiAvailability.getInstance();
        // The Huawei result is judged against the same Google ConnectionResult constants.
        int huaweiApiAvailability = huaweiInstance.isHuaweiMobileNoticeAvailable(context);
        if (checkCode(huaweiApiAvailability)) {
            return ServiceState.HUAWEI;
        }

        return ServiceState.UNKNOWN;
    }

    /**
     * Accepts success, disabled, update-required and missing codes; any other code gives false.
     */
    private static boolean checkCode(int code) {
        return (
                code == ConnectionResult.SUCCESS ||
                        code == ConnectionResult.SERVICE_DISABLED ||
                        code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                        code == ConnectionResult.SERVICE_MISSING
        );
    }


}
