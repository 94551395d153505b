package com.privotix.unityplugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One traceroute hop: its TTL, the address that answered and the probe times in ms.
 */
public class TracerouteContainer {
    private final int ttl;
    private final String ip;
    private final ArrayList<String> times;

    public TracerouteContainer(int ttl, String ip, ArrayList<String> times) {
        this.ttl = ttl;
        this.ip = ip;
        this.times = times;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The hop line sent to the game, e.g. {"ttl":1,"ip":"127.0.0.1","time":["0.05","0.04"]}.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ttl", ttl);
            json.put("ip", ip);
            json.put("time", new JSONArray(times));
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
