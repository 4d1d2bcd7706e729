/*
 * libkeys: the native key getters AppController declares (System.loadLibrary("keys")).
 * The Google Cloud developer keys are settings: the environment variables STREANNOTT_GOOGLE_CLOUD_DEVELOPER_KEY and
 * STREANNOTT_GOOGLE_CLOUD_DEVELOPER_BROWSER_KEY, with placeholder defaults. They are answered Base64-encoded, as
 * AppController decodes them. The four licence getters have no caller and are not answered here.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jstring base64(JNIEnv *env, const char *text) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t length = strlen(text), out = 0;
    char *encoded = malloc(4 * ((length + 2) / 3) + 1);
    for (size_t i = 0; i < length; i += 3) {
        unsigned long chunk = (unsigned char) text[i] << 16;
        if (i + 1 < length) chunk |= (unsigned char) text[i + 1] << 8;
        if (i + 2 < length) chunk |= (unsigned char) text[i + 2];
        encoded[out++] = table[(chunk >> 18) & 63];
        encoded[out++] = table[(chunk >> 12) & 63];
        encoded[out++] = i + 1 < length ? table[(chunk >> 6) & 63] : '=';
        encoded[out++] = i + 2 < length ? table[chunk & 63] : '=';
    }
    encoded[out] = '\0';
    jstring result = (*env)->NewStringUTF(env, encoded);
    free(encoded);
    return result;
}

static jstring setting(JNIEnv *env, const char *name, const char *placeholder) {
    const char *value = getenv(name);
    return base64(env, value != NULL && *value != '\0' ? value : placeholder);
}

JNIEXPORT jstring JNICALL
Java_com_garrilin_streannott_application_AppController_getGoogleCloudDeveloperKey(JNIEnv *env, jclass type) {
    return setting(env, "STREANNOTT_GOOGLE_CLOUD_DEVELOPER_KEY", "google-cloud-developer-key-placeholder");
}

JNIEXPORT jstring JNICALL
Java_com_garrilin_streannott_application_AppController_getGoogleCloudDeveloperBrowserKey(JNIEnv *env, jclass type) {
    return setting(env, "STREANNOTT_GOOGLE_CLOUD_DEVELOPER_BROWSER_KEY", "google-cloud-developer-browser-key-placeholder");
}
