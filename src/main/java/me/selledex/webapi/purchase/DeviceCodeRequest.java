/*
 * Parameters for a device-code call. The no-argument form holds no code, and setDeviceId can add
 * deviceID later. When both BuildConfigUtil checks pass, every instance also carries debug=true.
 */
package me.selledex.webapi.purchase;

import me.selledex.util.BuildConfigUtil;

public class DeviceCodeRequest extends RequestParams {

    public DeviceCodeRequest() {
        if (BuildConfigUtil.isAlphaOrStaging() && BuildConfigUtil.isTestBuild()) {
            put("debug", "true");
        }
    }

    public DeviceCodeRequest(String code, String deviceId) {
        if (BuildConfigUtil.isAlphaOrStaging() && BuildConfigUtil.isTestBuild()) {
            put("debug", "true");
        }
        put("code", code);
        put("deviceID", deviceId);
    }

    public DeviceCodeRequest setDeviceId(String deviceId) {
        put("deviceID", deviceId);
        return this;
    }
}
