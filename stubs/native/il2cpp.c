/* Stand-in for the Unity IL2CPP runtime library (libil2cpp.so; the engine is not rebuilt here): only the
 * two natives of com.privotix.unityplugin.DeviceEnvironment. The CPU architecture is read from the pointer
 * size of the process the library was built for: 3 for 64-bit, 2 for 32-bit. */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_privotix_unityplugin_DeviceEnvironment_NativeGetIL2CPPVersion(JNIEnv *env, jclass clazz)
{
    return 24; /* any non-zero version marks an IL2CPP build to the launcher */
}

JNIEXPORT jint JNICALL
Java_com_privotix_unityplugin_DeviceEnvironment_NativeGetCPUArchitecture(JNIEnv *env, jclass clazz)
{
    return sizeof(void *) == 8 ? 3 : 2;
}
