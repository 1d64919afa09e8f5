/*
 * JNI side of com.bradatix.txrx.protocol.OpusCodec (library "opusjni"), against libopus.
 *
 * PCM is 16-bit little-endian bytes; the app calls with 8000 Hz, mono and 160-sample (20 ms)
 * frames. One encoder and one decoder are kept between calls (the decoder's state is what loss
 * concealment works from); each is made on first use and made anew if the rate or channel count
 * changes, and each is guarded by its own lock, since the rx thread decodes while the capture
 * thread encodes. On any error the functions return NULL, which the Java side turns into null.
 */
#include <jni.h>
#include <opus/opus.h>
#include <pthread.h>
#include <stdlib.h>

#define MAX_PACKET 4000

static pthread_mutex_t enc_lock = PTHREAD_MUTEX_INITIALIZER;
static OpusEncoder *enc;
static int enc_rate, enc_channels;

static pthread_mutex_t dec_lock = PTHREAD_MUTEX_INITIALIZER;
static OpusDecoder *dec;
static int dec_rate, dec_channels;

/* The decoder for this rate and channel count; call with dec_lock held. */
static OpusDecoder *decoder(int rate, int channels) {
    if (dec != NULL && (dec_rate != rate || dec_channels != channels)) {
        opus_decoder_destroy(dec);
        dec = NULL;
    }
    if (dec == NULL) {
        int err;
        dec = opus_decoder_create(rate, channels, &err);
        if (err != OPUS_OK) dec = NULL;
        dec_rate = rate;
        dec_channels = channels;
    }
    return dec;
}

/* Decodes one packet (data NULL: loss concealment) into a new byte[] of 16-bit LE samples. */
static jbyteArray decode(JNIEnv *env, const unsigned char *data, opus_int32 len, int rate, int channels, int frameSize) {
    if (frameSize <= 0 || channels <= 0) return NULL;
    opus_int16 *pcm = malloc(sizeof(opus_int16) * frameSize * channels);
    if (pcm == NULL) return NULL;
    int samples = OPUS_INTERNAL_ERROR;
    pthread_mutex_lock(&dec_lock);
    OpusDecoder *d = decoder(rate, channels);
    if (d != NULL) samples = opus_decode(d, data, len, pcm, frameSize, 0);
    pthread_mutex_unlock(&dec_lock);
    jbyteArray out = NULL;
    if (samples > 0) {
        int n = samples * channels;
        jbyte *bytes = malloc(n * 2);
        if (bytes != NULL) {
            for (int i = 0; i < n; i++) {
                bytes[2 * i] = (jbyte) (pcm[i] & 0xff);
                bytes[2 * i + 1] = (jbyte) ((pcm[i] >> 8) & 0xff);
            }
            out = (*env)->NewByteArray(env, n * 2);
            if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, n * 2, bytes);
            free(bytes);
        }
    }
    free(pcm);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_bradatix_txrx_protocol_OpusCodec_nativeDecode(
        JNIEnv *env, jobject self, jbyteArray data, jint sampleRate, jint channels, jint frameSize) {
    if (data == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *packet = (*env)->GetByteArrayElements(env, data, NULL);
    if (packet == NULL) return NULL;
    jbyteArray out = decode(env, (const unsigned char *) packet, len, sampleRate, channels, frameSize);
    (*env)->ReleaseByteArrayElements(env, data, packet, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_bradatix_txrx_protocol_OpusCodec_nativeDecodePlc(
        JNIEnv *env, jobject self, jint sampleRate, jint channels, jint frameSize) {
    return decode(env, NULL, 0, sampleRate, channels, frameSize);
}

JNIEXPORT jbyteArray JNICALL Java_com_bradatix_txrx_protocol_OpusCodec_nativeEncode(
        JNIEnv *env, jobject self, jbyteArray pcm16, jint sampleRate, jint channels) {
    if (pcm16 == NULL || channels <= 0) return NULL;
    jsize len = (*env)->GetArrayLength(env, pcm16);
    int n = len / 2;                       /* samples over all channels */
    if (n == 0) return NULL;
    jbyte *bytes = (*env)->GetByteArrayElements(env, pcm16, NULL);
    if (bytes == NULL) return NULL;
    opus_int16 *pcm = malloc(sizeof(opus_int16) * n);
    if (pcm == NULL) {
        (*env)->ReleaseByteArrayElements(env, pcm16, bytes, JNI_ABORT);
        return NULL;
    }
    for (int i = 0; i < n; i++) {
        pcm[i] = (opus_int16) ((bytes[2 * i] & 0xff) | ((bytes[2 * i + 1] & 0xff) << 8));
    }
    (*env)->ReleaseByteArrayElements(env, pcm16, bytes, JNI_ABORT);

    unsigned char packet[MAX_PACKET];
    opus_int32 size = OPUS_INTERNAL_ERROR;
    pthread_mutex_lock(&enc_lock);
    if (enc != NULL && (enc_rate != sampleRate || enc_channels != channels)) {
        opus_encoder_destroy(enc);
        enc = NULL;
    }
    if (enc == NULL) {
        int err;
        enc = opus_encoder_create(sampleRate, channels, OPUS_APPLICATION_VOIP, &err);
        if (err != OPUS_OK) enc = NULL;
        enc_rate = sampleRate;
        enc_channels = channels;
    }
    /* the frame is the whole input: len / 2 / channels samples per channel (160 for 20 ms) */
    if (enc != NULL) size = opus_encode(enc, pcm, n / channels, packet, MAX_PACKET);
    pthread_mutex_unlock(&enc_lock);
    free(pcm);
    if (size <= 0) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, size);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) packet);
    return out;
}
