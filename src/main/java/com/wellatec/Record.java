/*
 * Loads the native library "record_jni" and declares the native muxer functions. TsMuxer owns one
 * native handle in _ctx: the constructor creates it, every method passes it to the matching static
 * native call, and release frees it. Callers add named tracks with a codec constant, feed data per
 * track name, and give a save path through setSaveFile.
 */
package com.wellatec;

public class Record {
    static {
        // Runs once when the class is initialized, before any native method here can be called; if
        // the library cannot be loaded, class initialization fails.
        System.loadLibrary("record_jni");
    }

    public static class TsMuxer{
        /**
         * Native handle; 0 means no native muxer is held.
         */
        private long _ctx = 0;
        public TsMuxer()
        {
            _ctx =nativeNewTsMuxer();
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            release();
        }

        public void release()
        {
            // The zero check makes release idempotent, so an explicit release followed by finalize
            // frees the handle only once.
            if(_ctx!=0)
            {
                nativeReleaseTsMuxer(_ctx);
                _ctx = 0;
            }
        }

        public boolean addTrack(String track_name,int codec)
        {
            return nativeTsMuxerAddTrack(_ctx,track_name,codec);
        }

        public boolean removeTrack(String track_name)
        {
            return nativeTsMuxerRemoveTrack(_ctx,track_name);
        }

        public boolean inputTrackData(String track_name,byte[] data,int offset,int length,long timestamp, boolean is_key)
        {
            return nativeTsMuxerInput(_ctx,track_name,data,offset,length,timestamp,is_key);
        }

        public boolean setSaveFile(String save_file)
        {
            return nativeTsMuxerSaveTo(_ctx,save_file);
        }
    }


// TS
    public static native long nativeNewTsMuxer();
    public static native void nativeReleaseTsMuxer(long c);
    public static native boolean nativeTsMuxerAddTrack(long c,String track_name,int codec);
    public static native boolean nativeTsMuxerRemoveTrack(long c,String track_name);
    public static native boolean nativeTsMuxerInput(long c,String track_name,byte[] data,int offset,int length,long timestamp,boolean is_key);
    public static native boolean nativeTsMuxerSaveTo(long c,String save_file);
    /**
     * MediaRecorder calls this with the AAC payload length plus 7, writing the header at
     * dst[offset] before the payload.
     */
    public static native void nativeWriteAdtsHeader(byte[] dst,int offset,byte[] dec_spec_info,int aac_len);


    /**
     * 初始化
     */
    public static native void nativeInitLibrary();

    /**
     * Codec identifiers passed to TsMuxer.addTrack.
     */
    public static final int CODEC_H264 = 0x1b;
    public static final int CODEC_AAC  = 0x0f;

}
