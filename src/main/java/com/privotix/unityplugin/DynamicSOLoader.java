package com.privotix.unityplugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Puts the IL2CPP libraries and Unity data where the game loads them from: the comlibs and
 * UnityData asset folders, and the 7z archive shipped as libResources.so.
 */
public class DynamicSOLoader {
    private static final String TAG = "DynamicSOLoader";

    /**
     * The named file in the app's native library folder, or null when there is none.
     */
    public static File GetLibFile(Context context, String name) {
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        if (nativeLibraryDir == null) {
            return null;
        }
        File file = new File(nativeLibraryDir, name);
        return file.exists() ? file : null;
    }

    /**
     * Copies the comlibs and UnityData asset folders into the persistent assets path. A folder
     * missing from the assets is skipped. With overwrite false, files already on disk are kept.
     * Returns false on any IO failure.
     */
    public static boolean CheckIfCopyUnityIL2CPPAssets(Context context, boolean overwrite) {
        String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
        AssetManager assetManager = context.getAssets();
        try {
            CopyAssetFolder(assetManager, "comlibs", documentsDirectory, overwrite);
            CopyAssetFolder(assetManager, "UnityData", documentsDirectory, overwrite);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "CheckIfCopyUnityIL2CPPAssets, IOException: " + e.toString());
            return false;
        }
    }

    /**
     * A folder missing from the assets lists nothing, so it copies nothing.
     */
    private static void CopyAssetFolder(AssetManager assetManager, String folder, String destRoot, boolean overwrite) throws IOException {
        String[] children = assetManager.list(folder);
        if (children == null || children.length == 0) {
            return;
        }
        for (String child : children) {
            CopyAssetEntry(assetManager, folder + "/" + child, destRoot, overwrite);
        }
    }

    /**
     * A name whose list() is empty is a file: it goes to destRoot + its asset path.
     */
    private static void CopyAssetEntry(AssetManager assetManager, String path, String destRoot, boolean overwrite) throws IOException {
        String[] children = assetManager.list(path);
        if (children != null && children.length > 0) {
            for (String child : children) {
                CopyAssetEntry(assetManager, path + "/" + child, destRoot, overwrite);
            }
            return;
        }
        File dest = new File(destRoot + path);
        if (!overwrite && dest.exists()) {
            return;
        }
        if (!Utils.CopyAsset(assetManager, path, dest.getParent(), dest.getName())) {
            throw new IOException("Copy failed: " + path);
        }
    }

    /**
     * Unpacks libResources.so, when the app has one, into the persistent assets path in the
     * calling thread. The outcome is only logged.
     */
    public static void CopyUnityIL2CPPLibResources(Context context) {
        File libResources = GetLibFile(context, "libResources.so");
        if (libResources == null) {
            return;
        }
        Z7Extractor.JavaExtractFile(libResources.getAbsolutePath(), DeviceEnvironment.GetPersistentAssetsDataPath(), new IExtractCallback() {
            @Override
            public void onStart() {
                Log.d(TAG, "CopyUnityIL2CPPLibResources, onStart");
            }

            @Override
            public void onGetFileNum(int fileNum) {
                Log.d(TAG, "CopyUnityIL2CPPLibResources, onGetFileNum: " + fileNum);
            }

            @Override
            public void onProgress(String name, long size) {
                Log.d(TAG, "CopyUnityIL2CPPLibResources, onProgress: " + name + ", size: " + size);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "CopyUnityIL2CPPLibResources, onError: " + errorCode + ", message: " + message);
            }

            @Override
            public void onSucceed() {
                Log.d(TAG, "CopyUnityIL2CPPLibResources, onSucceed");
            }
        });
    }
}
