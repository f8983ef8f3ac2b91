/* Stand-in for the native library esafe-lib that com.common.encodelib.ESafeUtil loads: it returns
 * this project's own keys. build/android.sh generates esafe_keys.h (one KEY_<name> string per
 * public entry of stubs/keys/esafe-keys.properties) and compiles this file into
 * target/native/libesafe-lib.so. */
#include <jni.h>
#include "esafe_keys.h"

#define ESAFE_KEY(name) \
    JNIEXPORT jstring JNICALL Java_com_common_encodelib_ESafeUtil_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, KEY_##name); \
    }

ESAFE_KEY(SafeKey)
ESAFE_KEY(IVPARMS)
ESAFE_KEY(ZDKAOYAN)
ESAFE_KEY(BJPAY)
ESAFE_KEY(M0Key)
ESAFE_KEY(M1Key)
ESAFE_KEY(M2Key)
ESAFE_KEY(M3Key)
ESAFE_KEY(M4Key)
ESAFE_KEY(M5Key)
ESAFE_KEY(M6Key)
