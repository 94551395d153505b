package com.privotix.unityplugin;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import dalvik.system.DexClassLoader;

/**
 * Loads the extra dex apk shipped in the assets, for builds whose NeedImportDex returns true.
 */
public class AddtionDexLoader {
    private static final String TAG = "AddtionDexLoader";

    /**
     * The loader of the last Load, with the context's class loader as parent.
     */
    public static DexClassLoader mDexClassLoader = null;

    /**
     * Copies the asset into the code cache folder and opens a DexClassLoader over it. The copy is
     * made read-only, since newer Android refuses writable dex files.
     */
    public static void Load(Context context, String assetName) throws IOException {
        File codeCacheDir = context.getCodeCacheDir();
        File dexFile = new File(codeCacheDir, assetName);
        if (dexFile.exists()) {
            dexFile.delete();
        }
        if (!Utils.CopyAsset(context.getAssets(), assetName, codeCacheDir.getAbsolutePath(), assetName)) {
            throw new IOException("Copy failed: " + assetName);
        }
        dexFile.setReadOnly();
        mDexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(), codeCacheDir.getAbsolutePath(), null, context.getClassLoader());
        Log.d(TAG, "Load, loaded: " + dexFile.getAbsolutePath());
    }
}
