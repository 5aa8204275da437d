/*
 * Declares static native methods for recording, demuxing, video and audio decoding, G.711
 * conversion, format conversion and H.264 encoding. They are bound to a native library named
 * native-lib, which the static block loads when the class is first initialized. Every method is
 * static and takes plain arrays, strings and numbers, so the class keeps no Java-side state
 * between calls. The four constants are plain int values that callers can compare against return
 * codes.
 */
package com.android.talrator;

import android.util.Log;

public class FFmpeg {

    public final static int RECORDER_AV_CODEC_ID_AAC = 0;
    public final static int RECORDER_AV_CODEC_ID_PCM_ALAW = 1;
    public final static int DEMUXER_RECEIVE_EOF = -1000;
    public final static int DEMUXER_GETDATA_TIMEOUT = -100;

    public native static int InitRecorder(String filename, int width, int height, int audioCodec);

    public native static int ReleseRecorder();

    public native static int recordAudio(byte[] data, int size, int flags);

    public native static int recordVideo(byte[] data, int size, int flags);

    public native static void setAudioMute(int muteLevel);

    public native static int getLocalRecordTime();

    public native static int DemuxerInit(String url);

    public native static void DemuxerRelease();

    public native static void DemuxerStopGetDataImmediately();

    public native static long DemuxerGetPktData(byte[] pktData, int[] pktSize);

    public native static int H264DecoderInit();

    public native static int H264DecoderRelease();

    public native static int H264Decode(byte[] yuv420sp, int format, int[] size, byte[] pktData);

    public native static int H264DecodeYUV(byte[] yuv420sp, int format, int[] size, byte[] pktData, byte[] yuvY, byte[] yuvU, byte[] yuvV);

    public native static int YUV420ToRGB24(byte[] yuvData, byte[] rgb, int width, int height);

    public native static int AACDecoderInit(int bitRate, int channelCounter, int samlpeRate);

    public native static int AACDecoderRelease(int handle);

    public native static int AACDecode(byte[] pktData, int size, byte[] audioDecodePacket);

    public native static void h264_parse_sps(int[] size, int[] videoSize, byte[] info, byte[] spsppsBuffer);

    public native static int g711a_encode(byte[] alaw, long g711aSize, byte[] pcmData, long[] pcmdataSize);

    public native static int g711a_dcode(byte[] pcmData, long pcmSize, byte[] netBuf, long[] netSize);

    public native static int getVideoSPSsizeAndPPSsize(byte[] SPSandPPS, int lengthLimit, int[] size);

    public native static int convertVideo(String in_filename, String out_filename);

    public native static int GetFFmpegVersion();

    public native static int H264Encode(byte[] yuv, byte[] h264);

    public native static int InitH264Encoder(int width, int height, long bitRate, int fps);

    public native static void ReleaseH264Encoder();

    static {
        // Runs once when the class is first initialized, so it happens before any native method
        // here can run. If loading fails, the error is only logged and initialization goes on, so
        // the first native call afterwards throws UnsatisfiedLinkError at the caller.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError ule) {
            Log.d("FFMPEG", ule.getMessage());
        }
    }
}
