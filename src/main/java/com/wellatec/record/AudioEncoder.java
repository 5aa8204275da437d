/*
 * Wraps an Android MediaCodec AAC-LC encoder that works synchronously. start configures and starts
 * a fresh codec, after stopping any earlier one. Each encodeAudio call queues one PCM buffer and
 * then drains every output buffer that is ready, handing each one to the listener before returning
 * it to the codec. stop frees the codec.
 */
package com.wellatec.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioEncoder {
    private static final String CODEC_MINETYPE = "audio/mp4a-latm";
    private static final int CODEC_PROFILE_LEVEL = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    public interface OnAudioEncodedListener
    {
        public void onAudioEncoded(ByteBuffer bb, MediaCodec.BufferInfo bi);
    }

    private MediaCodec          _encoder;
    private OnAudioEncodedListener _outputListener;
    /**
     * Reused for every output buffer, so the listener gets the same object each time and should
     * read it only during the callback.
     */
    private MediaCodec.BufferInfo    _bufferInfo = new MediaCodec.BufferInfo();

    public void setOnAudioEncodedListener(OnAudioEncodedListener listener)
    {
        _outputListener = listener;
    }

    public void start(int sampleRate,int channels,int bitrate,int max_input_size) throws IOException{
        // A repeated start stops and releases the earlier codec before creating the new one.
        stop();
        final MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME,          CODEC_MINETYPE);
        // A channel count of 1 selects the mono mask; any other count selects stereo.
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK,  channels==1?AudioFormat.CHANNEL_IN_MONO:AudioFormat.CHANNEL_IN_STEREO);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE,     bitrate);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE,  sampleRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,  CODEC_PROFILE_LEVEL);
        // If a pcm array is larger than the codec's input buffer, put throws, and encodeAudio
        // catches it and returns false.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, max_input_size);
        _encoder = MediaCodec.createEncoderByType(CODEC_MINETYPE);
        _encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        _encoder.start();
    }

    public void stop(){
        if(_encoder != null) {
            _encoder.stop();
            _encoder.release();
            _encoder = null;
        }
    }
    
    @SuppressLint("WrongConstant")
    public synchronized boolean encodeAudio(byte[] pcm,int pts) {
        try {
            ByteBuffer[] inputBuffers = _encoder.getInputBuffers();
            // A timeout of -1 blocks until an input buffer is free, so this call can wait on the
            // codec.
            int inputBufferIndex = _encoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(pcm);
                _encoder.queueInputBuffer(inputBufferIndex, 0, pcm.length, pts * 1000L, 0);
            }

            // Fetched on each call, after input is queued, so the array is current when the loop
            // runs.
            ByteBuffer[] outputBuffers = _encoder.getOutputBuffers();
            int outputBufferIndex;
            do {
                // A zero timeout only polls. Any negative result, whether no output is ready or a
                // buffer or format change is reported, ends the loop until the next call.
                outputBufferIndex = _encoder.dequeueOutputBuffer(_bufferInfo, 0);
                if (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                    // Restricts the buffer to the valid bytes, so the listener reads exactly
                    // bi.size bytes starting at bi.offset.
                    outputBuffer.position(_bufferInfo.offset);
                    outputBuffer.limit(_bufferInfo.offset + _bufferInfo.size);
                    if (_outputListener != null)
                        _outputListener.onAudioEncoded(outputBuffer, _bufferInfo);

                    // Returns the buffer to the codec, so the listener must have consumed bb
                    // before this point.
                    _encoder.releaseOutputBuffer(outputBufferIndex, false);
                }
            } while (outputBufferIndex >= 0);
            return true;
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
