/* Stand-in for the native MufSDK library (libMufSDK.so, not served by any registry here): every native
 * method of MufSDKManager and AnalyticsManager. Each call is recorded as one line "<method> <args>"
 * appended to the file named by the environment variable MUFSDK_RECORD_FILE (when set), flushed at once. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *open_record(void)
{
    const char *path = getenv("MUFSDK_RECORD_FILE");
    if (path == NULL || path[0] == '\0') {
        return NULL;
    }
    return fopen(path, "a");
}

static void record(const char *format, ...)
{
    FILE *file = open_record();
    if (file == NULL) {
        return;
    }
    va_list args;
    va_start(args, format);
    vfprintf(file, format, args);
    va_end(args);
    fputc('\n', file);
    fclose(file);
}

/* Records "<method> <s1> <s2> ..." for count Java strings (a null one is written as "null"). */
static void record_strings(JNIEnv *env, const char *method, int count, const jstring *strings)
{
    FILE *file = open_record();
    if (file == NULL) {
        return;
    }
    fputs(method, file);
    for (int i = 0; i < count; i++) {
        fputc(' ', file);
        if (strings[i] == NULL) {
            fputs("null", file);
            continue;
        }
        const char *text = (*env)->GetStringUTFChars(env, strings[i], NULL);
        fputs(text, file);
        (*env)->ReleaseStringUTFChars(env, strings[i], text);
    }
    fputc('\n', file);
    fclose(file);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeSetLogLevel(JNIEnv *env, jclass clazz, jint level)
{
    record("nativeSetLogLevel %d", (int) level);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeInitApp(JNIEnv *env, jclass clazz, jstring info)
{
    jstring args[] = {info};
    record_strings(env, "nativeInitApp", 1, args);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeSetReadWritePath(JNIEnv *env, jclass clazz, jstring path)
{
    jstring args[] = {path};
    record_strings(env, "nativeSetReadWritePath", 1, args);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeSetUserInformation(JNIEnv *env, jclass clazz, jstring info)
{
    jstring args[] = {info};
    record_strings(env, "nativeSetUserInformation", 1, args);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeOnApplicationPause(JNIEnv *env, jclass clazz, jboolean isPause)
{
    record("nativeOnApplicationPause %s", isPause ? "true" : "false");
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_mufsdk_MufSDKManager_nativeUpdate(JNIEnv *env, jclass clazz, jfloat deltaTime)
{
    record("nativeUpdate %g", (double) deltaTime);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_analytics_AnalyticsManager_nativeOnEventCallback(JNIEnv *env, jclass clazz,
        jstring analyticsType, jstring callback, jstring parameters)
{
    jstring args[] = {analyticsType, callback, parameters};
    record_strings(env, "nativeOnEventCallback", 3, args);
}

JNIEXPORT void JNICALL
Java_com_weltara_sdk_analytics_AnalyticsManager_nativeTrackEvent(JNIEnv *env, jclass clazz,
        jstring eventName, jstring parameters)
{
    jstring args[] = {eventName, parameters};
    record_strings(env, "nativeTrackEvent", 2, args);
}
