/*
 * JNI glue of com.elnovex.sdk.audio.Mp3Encoder over the LAME encoder (libmp3lame).
 * One encoder for the process, as Mp3Encoder's callers use it: init, encode..., flush, close.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL
Java_com_elnovex_sdk_audio_Mp3Encoder_init(JNIEnv *env, jobject thiz, jint inSampleRate,
                                           jint outChannel, jint outSampleRate, jint outBitrate,
                                           jint quality) {
    if (lame != NULL) {
        lame_close(lame);
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, outChannel);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    if (outChannel == 1) {
        lame_set_mode(lame, MONO);
    }
    /* The output is written as a stream, so no Xing/Info header is filled in afterwards. */
    lame_set_bWriteVbrTag(lame, 0);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL
Java_com_elnovex_sdk_audio_Mp3Encoder_encode(JNIEnv *env, jobject thiz, jshortArray bufferLeft,
                                             jshortArray bufferRight, jint samples,
                                             jbyteArray mp3Buffer) {
    if (lame == NULL) {
        return -1;
    }
    jshort *left = (*env)->GetShortArrayElements(env, bufferLeft, NULL);
    jshort *right = (*env)->GetShortArrayElements(env, bufferRight, NULL);
    jbyte *mp3 = (*env)->GetByteArrayElements(env, mp3Buffer, NULL);
    jsize mp3Size = (*env)->GetArrayLength(env, mp3Buffer);

    int result = lame_encode_buffer(lame, left, right, samples, (unsigned char *) mp3, mp3Size);

    (*env)->ReleaseShortArrayElements(env, bufferLeft, left, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, bufferRight, right, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3Buffer, mp3, 0);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_elnovex_sdk_audio_Mp3Encoder_flush(JNIEnv *env, jobject thiz, jbyteArray mp3Buffer) {
    if (lame == NULL) {
        return -1;
    }
    jbyte *mp3 = (*env)->GetByteArrayElements(env, mp3Buffer, NULL);
    jsize mp3Size = (*env)->GetArrayLength(env, mp3Buffer);
    int result = lame_encode_flush(lame, (unsigned char *) mp3, mp3Size);
    (*env)->ReleaseByteArrayElements(env, mp3Buffer, mp3, 0);
    return result;
}

JNIEXPORT void JNICALL
Java_com_elnovex_sdk_audio_Mp3Encoder_close(JNIEnv *env, jobject thiz) {
    if (lame != NULL) {
        lame_close(lame);
        lame = NULL;
    }
}
