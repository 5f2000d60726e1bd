/*
 * Static factories that return fresh, unconfigured builders for ad-services measurement, signals
 * and topics requests and for WebView tracing configuration. Each builder is independent and is
 * not kept here, so the caller owns it, sets any further fields and calls build() on it. The only
 * inputs passed through are the URIs and parameter lists the chosen builder constructor needs.
 */
package app.factory;

import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.signals.UpdateSignalsRequest;
import android.adservices.topics.GetTopicsRequest;
import android.net.Uri;
import android.webkit.TracingConfig;

import java.util.List;

public final class Trace {

    public static WebTriggerParams.Builder createWebTriggerParamsBuilder(Uri triggerUrl) {
        return new WebTriggerParams.Builder(triggerUrl);
    }

    /**
     * triggerParams is a raw List, so the compiler does not check its element type here; a list
     * with the wrong element type is only caught when the builder or request reads it.
     */
    public static WebTriggerRegistrationRequest.Builder createWebTriggerRegistrationRequestBuilder(List triggerParams, Uri destination) {
        return new WebTriggerRegistrationRequest.Builder(triggerParams, destination);
    }

    /**
     * sourceParams is also a raw List and is passed through without an element-type check at
     * compile time.
     */
    public static WebSourceRegistrationRequest.Builder createWebSourceRegistrationRequestBuilder(List sourceParams, Uri topOriginUri) {
        return new WebSourceRegistrationRequest.Builder(sourceParams, topOriginUri);
    }

    public static UpdateSignalsRequest.Builder createUpdateSignalsRequestBuilder(Uri updateUri) {
        return new UpdateSignalsRequest.Builder(updateUri);
    }

    /**
     * Takes no arguments, so every request field keeps the builder's default until the caller sets
     * it.
     */
    public static GetTopicsRequest.Builder createGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * These four methods have empty bodies and return nothing, so calling them changes no state.
     */
    public static void sourceParameterize() {}
    public static void topicsParameterize() {}
    public static void triggerParameterize() {}
    public static void tracerParameterize() {}
}
