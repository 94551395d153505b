/*
 * Asset and stream copy helpers: CopyAsset opens the asset and the destination file and leaves the
 * byte loop to CopyStream, which DirectoryUtil also uses.
 */
package com.privotix.unityplugin;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Copies one asset to destDir/destName, creating destDir first and replacing an existing file.
     * Returns false on any failure.
     */
    public static boolean CopyAsset(AssetManager assetManager, String asset, String destDir, String destName) {
        try {
            File dir = new File(destDir);
            if (!dir.exists()) {
                // The mkdirs() result is not checked; if the folder is still missing, the
                // FileOutputStream below throws and the method returns false.
                dir.mkdirs();
            }
            InputStream in = assetManager.open(asset);
            try {
                OutputStream out = new FileOutputStream(new File(dir, destName));
                try {
                    CopyStream(in, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "CopyAsset, asset: " + asset + ", Throwable: " + e.toString());
            return false;
        }
    }

    /**
     * Copies everything from in to out; neither stream is closed.
     */
    static void CopyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream, and each pass writes just the bytes read, so a
        // final short read of 100 bytes writes 100, not 8192.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
