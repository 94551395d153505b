package com.privotix.unityplugin;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks 7z archives: an asset (Resources.dat) reported through Handler messages, or a file
 * (libResources.so) reported through IExtractCallback. Directory entries become folders; only file
 * entries are counted and reported.
 */
public class Z7Extractor {
    private static final String TAG = "Z7Extractor";

    /** arg1 = number of file entries. */
    public static final int MSG_TOTAL = 1;
    /** obj = name of the file entry just written. */
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_FINISHED = 3;
    /** obj = error text. */
    public static final int MSG_ERROR = 4;

    /** Error code JavaExtractFile passes to onError when reading or writing fails. */
    public static final int ERROR_EXTRACT = 1;

    /**
     * Copies the asset from the current activity's assets to its cache folder and unpacks that
     * copy into the persistent assets path on a new thread: MSG_TOTAL, one MSG_PROGRESS per file,
     * then MSG_FINISHED or MSG_ERROR. The copy is deleted when done.
     */
    public static void StartExtract(final Handler handler, final String assetName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityInstanceManager.GetCurrentActivity();
                File copy = new File(activity.getCacheDir(), new File(assetName).getName());
                try {
                    if (!Utils.CopyAsset(activity.getAssets(), assetName, copy.getParent(), copy.getName())) {
                        throw new IOException("CopyAsset failed: " + assetName);
                    }
                    SevenZFile sevenZFile = SevenZFile.builder().setFile(copy).get();
                    try {
                        handler.obtainMessage(MSG_TOTAL, CountFiles(sevenZFile), 0).sendToTarget();
                        String destDir = DeviceEnvironment.GetPersistentAssetsDataPath();
                        SevenZArchiveEntry entry;
                        while ((entry = sevenZFile.getNextEntry()) != null) {
                            if (WriteEntry(sevenZFile, entry, destDir)) {
                                handler.obtainMessage(MSG_PROGRESS, entry.getName()).sendToTarget();
                            }
                        }
                    } finally {
                        sevenZFile.close();
                    }
                    handler.obtainMessage(MSG_FINISHED).sendToTarget();
                } catch (Throwable e) {
                    Log.e(TAG, "StartExtract, asset: " + assetName + ", Throwable: " + e.toString());
                    handler.obtainMessage(MSG_ERROR, e.toString()).sendToTarget();
                } finally {
                    copy.delete();
                }
            }
        }, "Z7Extractor-" + assetName).start();
    }

    /**
     * Unpacks the 7z file into destDir in the calling thread: onStart, onGetFileNum, onProgress
     * per file, then onSucceed, or onError(ERROR_EXTRACT, message) on failure.
     */
    public static void JavaExtractFile(String archive, String destDir, IExtractCallback callback) {
        callback.onStart();
        try {
            SevenZFile sevenZFile = SevenZFile.builder().setFile(new File(archive)).get();
            try {
                callback.onGetFileNum(CountFiles(sevenZFile));
                SevenZArchiveEntry entry;
                while ((entry = sevenZFile.getNextEntry()) != null) {
                    if (WriteEntry(sevenZFile, entry, destDir)) {
                        callback.onProgress(entry.getName(), entry.getSize());
                    }
                }
            } finally {
                sevenZFile.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, "JavaExtractFile, archive: " + archive + ", Throwable: " + e.toString());
            callback.onError(ERROR_EXTRACT, e.toString());
            return;
        }
        callback.onSucceed();
    }

    private static int CountFiles(SevenZFile sevenZFile) {
        int count = 0;
        for (SevenZArchiveEntry entry : sevenZFile.getEntries()) {
            if (!entry.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes the current entry under destDir. Returns true for a file, false for a directory.
     */
    private static boolean WriteEntry(SevenZFile sevenZFile, SevenZArchiveEntry entry, String destDir) throws IOException {
        File dest = new File(destDir, entry.getName());
        if (entry.isDirectory()) {
            dest.mkdirs();
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = sevenZFile.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
        return true;
    }
}
