/*
 * Finds where an asset's data starts inside the file that holds it, using the AssetManager
 * captured by Init, which must run before GetAssetOffset.
 */
package com.privotix.unityplugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public class ZGFSUtil {
    static final String TAG = "ZGFSUtil";

    public static AssetManager s_AssetManager;

    public static void Init(Context context) {
        s_AssetManager = context.getAssets();
    }

    /**
     * Returns the start offset, or -1 when openFd throws, as it does for a missing or compressed
     * asset; the descriptor is closed either way.
     */
    public static long GetAssetOffset(String AssetName) {
        long res = -1;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = s_AssetManager.openFd(AssetName);

            res = fileDescriptor.getStartOffset();
        } catch (IOException e) {
            Log.e("ZGFSUtil", e.getMessage());
        } finally {
            try {
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            } catch (IOException e) {

            }
        }
        return res;
    }
}
