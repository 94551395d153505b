// Stand-in for the SolarEngine SDK's OnAttributionListener (not served by any registry here).
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attributionInfo);

    void onAttributionFail(int errorCode);
}
