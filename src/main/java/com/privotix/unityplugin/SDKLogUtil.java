/*
 * Reports SDK initialisation and login outcomes to a log-collection endpoint as JSON. The public
 * entry points record a tag and hand off to SendReachable, which works on a background thread. For
 * success it posts a fixed text; for failure and cancel it first tests whether the init or login
 * host answers within 4000 ms and appends that result. SendHttpPost builds the JSON body and
 * performs the POST on whichever thread calls it.
 */
package com.privotix.unityplugin;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import org.json.JSONObject;

// 上传SDK初始化和登录状态日志
public class SDKLogUtil {

    public static String TAG = "SDKLogUtil";
    public enum SDKState
    {
        Failed,
        Cancel,
        Succeed
    }

	/**
	 * Each SendPing call overwrites this. SendReachable reads it before starting its worker thread,
	 * so each report carries the tag of its own call.
	 */
	private static String SDKDeviceId;
	private static String InitHost = "init-server.example";
	private static String LoginHost = "login-server.example";
    /**
     * 上传log
     * @param tag
     * @param state
     * @param data
     */
    public static void SendPingInit(String tag, SDKState state, String data) {
        SDKDeviceId = tag;
        SendReachable(InitHost, state, data);
    }
    public static void SendPingLogin(String tag, SDKState state, String data) {
        SDKDeviceId = tag;
        SendReachable(LoginHost, state, data);
    }

    private static void SendReachable(String ip, SDKState state, String data) {
        String tag = SDKDeviceId;
        new Thread(() -> {
            try {
                // On Succeed no network check is made. The text depends only on the host passed
                // in: Init Success for InitHost and Login Success otherwise.
                if(state == SDKState.Succeed) {
                    String d;
                    if(ip.equals(InitHost)) {
                        d = "Init Success";
                    } else {
                        d = "Login Success";
                    }
                    SendHttpPost(state, tag, d);
                } else {
                // Host lookup and isReachable may block up to the 4000 ms timeout before posting.
                // For example, data err on an unreachable host becomes err;<host> Not Reachable.
                InetAddress address = InetAddress.getByName(ip);
                if (address.isReachable(4000)) { // 4000ms超时时间
                    Log.d(TAG, ip + " is reachable.");
                    SendHttpPost(state, tag, data + ";" + ip + " Reachable");
                } else {
                    Log.d(TAG, ip + " is not reachable.");
                    SendHttpPost(state, tag, data + ";" + ip + " Not Reachable");
                }
                }
            } catch (Exception e) {
                Log.e(TAG,"Error: " + e.getMessage());
                // On any exception the post still goes out, with a semicolon, the host and the
                // enum name Failed appended directly after data.
                SendHttpPost(state, tag, data + ";" + ip + SDKState.Failed);
            }
        }).start();
    }

    /**
     * Runs the system ping command with four packets and writes each output line to the error log,
     * then waits for the process to exit; nothing is posted.
     */
    private static void SendPing(String ip) {
        new Thread(() -> {
            try {
                Log.e(TAG,"SendPing:" + ip);
                String command = "ping -c 4 " + ip;
                Process process = Runtime.getRuntime().exec(command);
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    Log.e(TAG,line);
                }
                process.waitFor();
            } catch (Exception e) {
                Log.e(TAG,"Error: " + e.getMessage());
            }
        }).start();
    }

    private static class HttpData {
        public String tag;
        public String data;
    }



    private static void SendHttpPost(SDKState state, String tag,String data) {
        JSONObject data_sourceJson = new JSONObject();
        try {
            data_sourceJson.put("tag", tag);
            // The data field always starts with the state name, so state Failed with data x gives
            // Failed ; x. A JSON error is logged and the body is sent with whatever fields were
            // put.
            data_sourceJson.put("data", state.toString() + " ; " + data);

        } catch (Throwable tx){
            Log.e(TAG, "onConversionDataFail, Throwable: " + tx);
        }
            String jsonStr = data_sourceJson.toString();
            Log.e(TAG,"SendHttpPost: " + jsonStr);
        try {
                URL url = new URL("https://log-collector.example/insert_log");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("x-fc-request-id", "unique-request-id");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);

                try(OutputStream os = con.getOutputStream()) {
                    byte[] input = jsonStr.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // Reading the response code completes the request. The code is only logged, and
                // any failure is logged without a retry.
                int responseCode = con.getResponseCode();
                Log.e(TAG,"Response Code:" + responseCode);
                con.disconnect();
            } catch (Exception e) {
            Log.e(TAG, "SendHttpPost Error:" + e);
                e.printStackTrace();
            }
    }

}
