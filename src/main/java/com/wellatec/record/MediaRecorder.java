/*
 * Records PCM audio and WebRTC video frames into one native TS muxer. PCM goes through the audio
 * TaskQuenu into a lazily created AudioEncoder; its AAC frames get an ADTS header and go to the
 * audio track. Frames go through the video TaskQuenu into one WebRTC H264 encoder per track name,
 * each with its own muxer track. Video is encoded only while PCM keeps arriving; when audio stops
 * for over 2000, idle video encoders are released and their tracks removed. Both media types are
 * timestamped from the shared _stampTicker.
 */
package com.wellatec.record;

import android.media.MediaCodec;

import com.wellatec.Record;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoFrame;

public class MediaRecorder implements  AudioEncoder.OnAudioEncodedListener{

    private AudioEncoder    _audioEncoder;
    private Ticker      _inputPcmTicker;
    private Ticker      _stampTicker = new Ticker();
    /**
     * One muxer is shared by the audio track and all video tracks.
     */
    private Record.TsMuxer      _tsmuxer = new Record.TsMuxer();

    /**
     * The same name is used for addTrack and for every audio input, so the two must match.
     */
    public static final String AUIDO_TRACK_NAME = "self/audio";
    public static final String VIDEO_TRACK_NAME = "self/video";

    public MediaRecorder(VideoEncoderFactory video_encoder_factory, VideoEncoder.Settings video_encoder_settings)
    {
        // Only an H264 creator is prepared. If the factory lists no codec named "H264",
        // createEncoder returns null and no video track is ever added.
        makeH264EncoderCreator(video_encoder_factory,video_encoder_settings);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public void release(){
        if(_tsmuxer!=null) {
            _tsmuxer.release();
            _tsmuxer = null;
        }
    }

    public boolean setSaveFile(String save_file)
    {
        return _tsmuxer.setSaveFile(save_file);
    }

    public void inputPCM(byte[] pcm,int sampleRate,int channels){
        // The pcm array is captured by reference, so the caller should not reuse it until the
        // queued task has run.
        _audioEncoderThread.async(()->{inputPCMInternal(pcm,sampleRate,channels);});
    }

    private void inputPCMInternal(byte[] pcm,int sampleRate,int channels){
        // The first PCM call fixes the sample rate and channel count. The bitrate is 50 * 1024 =
        // 51200 and the max input size is 10 * 1024 = 10240.
        if (_audioEncoder == null ) {
            _audioEncoder = new AudioEncoder();
            _audioEncoder.setOnAudioEncodedListener(this);
            try {
                _audioEncoder.start(sampleRate, channels, 50 * 1024, 10 * 1024);
                _inputPcmTicker=new Ticker();
                addAudioChannel();
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing the field lets the next PCM call try to create the encoder again.
                _audioEncoder = null;
            }
        }
        if( _audioEncoder!=null) {
            // Marks audio as live; inputYUVInternal checks this ticker to decide whether video is
            // encoded.
            _inputPcmTicker.resetTime();
            _audioEncoder.encodeAudio(pcm,(int)_stampTicker.elapsedTime());
        }
    }

    private byte[] _aac_buffer = new byte[2048];
    private byte[] _aac_config=null;
    @Override
    public void onAudioEncoded(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        // Codec-config output holds the decoder-specific info used to build each ADTS header.
        // Frames that arrive before it are dropped.
        if( (bi.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0 )
        {
            _aac_config = new byte[bi.size];
            bb.get(_aac_config,0,_aac_config.length);
        }else if(_aac_config!=null) {
            // The payload goes in at index 7, leaving room for the 7-byte header written at index
            // 0. A 300-byte frame is muxed as 307 bytes.
            bb.get(_aac_buffer,7,bi.size);
            Record.nativeWriteAdtsHeader(_aac_buffer,0,_aac_config,bi.size+7);
            onEncodedAAC(_aac_buffer,0,bi.size+7,bi.presentationTimeUs/1000);
        }
    }

    private void onEncodedAAC(byte[] aac, int offset, int length, long timestamp) {
        // Uses the same clock as onEncodedH264, so audio and video share one time base.
        long pts = _stampTicker.elapsedTime();
        _tsmuxer.inputTrackData(AUIDO_TRACK_NAME,aac,offset,length,pts,false);
    }

    private interface VideoEncoderCreator{
        VideoEncoder createEncoder(VideoEncoder.Callback callback);
    }

    private VideoEncoderCreator         _videoEncoderCreator;

    /**
     * The first codec named "H264" wins and the loop breaks. The lambda captures factory and
     * settings, so each track gets its own encoder initialized with the same settings.
     */
    private void makeH264EncoderCreator(VideoEncoderFactory factory, VideoEncoder.Settings settings){
        for( VideoCodecInfo vci:factory.getSupportedCodecs())
        {
                if(vci.name.equals("H264")){
                    VideoCodecInfo finalVci = vci;
                    _videoEncoderCreator = (cb)-> {
                        VideoEncoder encoder = factory.createEncoder(finalVci);
                        encoder.initEncode(settings,cb);
                        return encoder;
                    };break;
                }

        }

    }

    private VideoEncoder createEncoder(VideoEncoder.Callback cb)
    {
        if( _videoEncoderCreator==null )
            return null;
        return _videoEncoderCreator.createEncoder(cb);
    }

    private static class EncoderWrapper{
        private VideoEncoder                        _encoder;
        private Ticker                              _ticker = new Ticker();
        private EncodedImage.FrameType[]            _frameTypes = new EncodedImage.FrameType[1];

        public  EncoderWrapper(VideoEncoder e)
        {
            _encoder = e;
        }

        public void encode(VideoFrame frame)
        {
            // Requests a key frame and resets the ticker each time more than 2000 has passed;
            // every other frame is a delta frame.
            if(_ticker.elapsedTime()>2000) {
                _frameTypes[0] = EncodedImage.FrameType.VideoFrameKey;
                _ticker.resetTime();
            }
            else{
                _frameTypes[0] = EncodedImage.FrameType.VideoFrameDelta;
            }
            _encoder.encode(frame,new VideoEncoder.EncodeInfo(_frameTypes));
        }

        public boolean isIdle()
        {
            // 10秒钟没有数据
            return _ticker.elapsedTime()>10*1000;
        }

        public void release()
        {
            _encoder.release();
        }
    }

    private TaskQuenu                           _audioEncoderThread = new TaskQuenu();
    private TaskQuenu                           _videoEncoderThread = new TaskQuenu();
    private HashMap<String, EncoderWrapper>     _encoderMap = new HashMap<>();

    public void inputYUV(VideoFrame frame,String track_name)
    {
        // retain keeps the frame valid until the queued task runs. The release inside the lambda
        // also runs when inputYUVInternal returns early.
        frame.retain();
        _videoEncoderThread.async(()->{inputYUVInternal(frame,track_name);frame.release();});
    }

    private void inputYUVInternal(VideoFrame frame,String track_name){
        // Video is gated on audio: nothing is encoded before the first PCM, or after a gap of over
        // 2000. Only in that case are idle encoders reclaimed.
        if( _inputPcmTicker==null || _inputPcmTicker.elapsedTime()>2000)
        {
            checkIdleEncoders();
            return;
        }
        EncoderWrapper encoder = _encoderMap.get(track_name);
        if( encoder==null ) {
            long tm_frame = frame.getTimestampNs()/1000000;
            long audio_ms = _stampTicker.elapsedTime();
            VideoEncoder venc = createEncoder((bb, cs) -> {
                // The audio clock at creation is offset by capture-time drift. With audio_ms 5000,
                // tm_frame 100000 and captureTimeMs 100040, pts is 5040.
                long pts = audio_ms + (bb.captureTimeMs - tm_frame);
                onEncodedH264(bb, cs, track_name, pts);
            });
            if( venc!=null) {
                encoder = new EncoderWrapper(venc);
                _encoderMap.put(track_name, encoder);
                // A track is added to the muxer only when creating the encoder succeeded.
                addVideoChannel(track_name);
            }
        }

        if( encoder!=null ) {
            encoder.encode(frame);
        }
    }

    public void onEncodedH264(EncodedImage bb,VideoEncoder.CodecSpecificInfo cs,String track_name,long pts){
        // Copies the remaining encoded bytes into a new array. The key flag comes from the frame
        // type.
        byte[] ps = new byte[bb.buffer.remaining()];
        bb.buffer.get(ps);
        long ntp = _stampTicker.elapsedTime();
        _tsmuxer.inputTrackData(track_name,ps,0,ps.length,ntp,bb.frameType== EncodedImage.FrameType.VideoFrameKey);
    }

    private void checkIdleEncoders(){
        Iterator<Map.Entry<String, EncoderWrapper>> it = _encoderMap.entrySet().iterator();
        while( it.hasNext() )
        {
            Map.Entry<String, EncoderWrapper> entry = it.next();
            String track = entry.getKey();
            EncoderWrapper e = entry.getValue();
            if( e!=null  )
            {
                if( e.isIdle())
                {
                    e.release();
                    // The iterator's remove deletes the entry during iteration, which removing
                    // through the map would not allow.
                    it.remove();
                    // A later frame for the same track name creates a new encoder and adds the
                    // track again.
                    removeVideoChannel(track);
                }
            }
        }
    }



    // 添加视频轨道
    private void addVideoChannel(String track_name){
        _tsmuxer.addTrack(track_name,Record.CODEC_H264);
    }
    // 删除视频轨道
    private void removeVideoChannel(String track_name){
        _tsmuxer.removeTrack(track_name);
    }

    // 添加音频轨道
    private void addAudioChannel(){
        // Called once each time an audio encoder starts successfully.
        _tsmuxer.addTrack(AUIDO_TRACK_NAME,Record.CODEC_AAC);
    }
}
