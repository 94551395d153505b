package com.privotix.unityplugin;

/**
 * Progress of Z7Extractor.JavaExtractFile, called in the extracting thread.
 */
public interface IExtractCallback {
    void onStart();

    void onGetFileNum(int fileNum);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
