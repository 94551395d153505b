package com.privotix.unityplugin;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset checks against the AssetManager stored by SetAssetManager.
 */
public class FileUtile {
    private static AssetManager mAssetManager = null;

    public static void SetAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    /**
     * True when the named asset can be opened. Folders and missing names give false.
     */
    public static boolean IsFileExist(String assetName) {
        try {
            InputStream inputStream = mAssetManager.open(assetName);
            inputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
