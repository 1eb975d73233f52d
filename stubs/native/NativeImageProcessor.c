/*
 * Stand-in for the photo-filter native library that ImageEditActivity loads with
 * System.loadLibrary("NativeImageProcessor"): its Android builds can't load on the JVM, so the
 * Maven build compiles this host library of the same name. The app calls no native method; the
 * filters are Java (app.effects).
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
