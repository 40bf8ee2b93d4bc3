/*
 * Stand-in for the game's native library, libFireJudge.so, which is not part of this project.
 * The game would act on each SdkJniHelper callback; this one logs the callback's name and
 * arguments with android.util.Log under the tag "FireJudge", and gives the update view a text.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void logCall(JNIEnv *env, const char *name, int argc, jstring *argv)
{
    char line[2048];
    size_t used = snprintf(line, sizeof line, "%s", name);
    for (int i = 0; i < argc; i++) {
        const char *arg = argv[i] ? (*env)->GetStringUTFChars(env, argv[i], NULL) : NULL;
        used += snprintf(line + used, used < sizeof line ? sizeof line - used : 0, " %s", arg ? arg : "null");
        if (arg)
            (*env)->ReleaseStringUTFChars(env, argv[i], arg);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "FireJudge"),
                                (*env)->NewStringUTF(env, line));
}

#define CALLBACK2(name) \
    JNIEXPORT void JNICALL Java_com_ralratia_util_SdkJniHelper_##name(JNIEnv *env, jclass cls, jstring a, jstring b) \
    { jstring args[] = {a, b}; logCall(env, #name, 2, args); }

CALLBACK2(initCallBack)
CALLBACK2(exitCallBack)
CALLBACK2(logoutCallBack)
CALLBACK2(payCallBack)

JNIEXPORT void JNICALL Java_com_ralratia_util_SdkJniHelper_loginCallBack(JNIEnv *env, jclass cls, jstring loginType,
                                                                       jstring channelId, jstring sid)
{
    jstring args[] = {loginType, channelId, sid};
    logCall(env, "loginCallBack", 3, args);
}

JNIEXPORT void JNICALL Java_com_ralratia_util_SdkJniHelper_portUsable(JNIEnv *env, jclass cls, jstring logoutState,
                                                                    jstring userCenterState, jstring guardPortState,
                                                                    jstring existUser, jstring existGame)
{
    jstring args[] = {logoutState, userCenterState, guardPortState, existUser, existGame};
    logCall(env, "portUsable", 5, args);
}

JNIEXPORT void JNICALL Java_com_ralratia_util_SdkJniHelper_payExData(JNIEnv *env, jclass cls, jstring customInfo)
{
    jstring args[] = {customInfo};
    logCall(env, "payExData", 1, args);
}

JNIEXPORT jstring JNICALL Java_com_ralratia_util_Device_getUpdateString(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "正在加载游戏资源");
}
