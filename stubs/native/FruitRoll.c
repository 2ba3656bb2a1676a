/*
 * Stand-in for the game's native engine, libFruitRoll.so (a whole engine and renderer, not
 * rebuilt here): it exports the natives that MyActivity and MyRender declare, prints each input
 * message it is given to stderr, through the JVM's System.err, and draws nothing.
 */
#include <jni.h>
#include <stdio.h>

static void printToStderr(JNIEnv *env, const char *text) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
	jobject err = (*env)->GetStaticObjectField(env, system, errField);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyActivity_nativeUpdateData(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyActivity_nativeInputMessage(JNIEnv *env, jclass cls,
		jint message, jint keycode, jint keyaction, jfloat x, jfloat y, jfloat z) {
	char text[160];
	snprintf(text, sizeof text, "FruitRoll input: message=%d keycode=%d action=%d x=%.2f y=%.2f z=%.2f",
			message, keycode, keyaction, x, y, z);
	printToStderr(env, text);
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyRender_nativeResize(JNIEnv *env, jclass cls,
		jint width, jint height) {
}

JNIEXPORT void JNICALL Java_net_ixsafen_forever_MyRender_nativeRender(JNIEnv *env, jclass cls) {
}
