/*
 * Wraps the Android MediaCodec H.264 encoder behind static functions that take an integer handle.
 * NewEncoder probes the device's AVC encoder colour formats, starts an encoder and stores it in a
 * fixed table of 16 slots, returning the slot index. Encode feeds one raw frame to that slot and
 * copies out at most one compressed frame. DestoryEncoder stops the encoder and frees the slot.
 * All table access locks on the table array itself, so calls for different slots also run one at a
 * time. Static helpers repack planar YUV420 frames into NV12, NV21 or YV12.
 */
package com.lib.encoder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One hardware encoder session, created by Start and released by close. The class is normally
 * reached through the static handle functions.
 */
@SuppressLint("NewApi")
public class AVCEncoder {

	/**
	 * Cached colour-format bit mask built by GetSupportColorFormat; -1 means the codecs have not
	 * been probed yet.
	 */
	static int s_supportFormat = -1;
	/**
	 * Encoder slots indexed by handle; the array also serves as the lock for every static entry
	 * point.
	 */
	static AVCEncoder[] s_Encoder = new AVCEncoder[16];
	MediaCodec _mediaCodec;
	int _height;
	int _width;
	int _framerate;

	/**
	 * Codec-config output, stored the first time the codec emits it and prepended to key frames.
	 */
	byte[] _spsbuffer = null;

	/**
	 * Count of frames queued so far; it is turned into presentation timestamps.
	 */
	long _generateIndex = 0;

	int _supportColorFormat = -1;

	/**
	 * Output buffer reused across calls, so a returned array is overwritten by the next Encode on
	 * the same encoder.
	 */
	byte[] _output=null;
	
	ByteBuffer[] _inputBuffers=null;
	ByteBuffer[] _outputBuffers=null;

	static final int N_MAX_ENCODER_SIZE = 16;

	// YUV420 layouts as reported to the native side
    static final int EFormatYUV420Planar = 0x00000001;
    static final int EFormatYUV420SemiPlanar = 0x00000002;
    static final int EFormatYUV420PackedPlanar = 0x00000004;
    static final int EFormatYUV420PackedSemiPlanar = 0x00000003;

	/**
	 * Fills the first empty slot only: if Start fails there, the loop stops and -1 is returned
	 * without trying later slots. A full table, or hardware decoding being disabled, also yields
	 * -1. nFmt[0] receives the input layout code picked by Start.
	 */
	public static int NewEncoder(int nWidth,  int nHeight , int nFrameRate,
			  int nBitrate, int nGop, int[] nFmt)
	{
		int nIndex = -1;
		
		if (false == DecoderManaer.IsEnableHDec()) {
			FunSDK.Log("CHardEncoder DecoderManaer.IsEnableHDec[FALSE]\r\n");
			return nIndex;
		}
		
		synchronized(s_Encoder) {
			for (int i = 0; i < s_Encoder.length; i++) {
				if (s_Encoder[i] == null) {
					AVCEncoder encoder = new AVCEncoder();
					if (encoder.Start(nWidth, nHeight, nFrameRate, nBitrate, nGop, nFmt)) {
						s_Encoder[i] = encoder;
						nIndex = i;
					}
					break;
				}
				
			}
		}
		
		return nIndex;
	}
	
	/**
	 * Out-of-range or already empty handles are ignored, so destroying twice does nothing the
	 * second time.
	 */
	public static void DestoryEncoder(int nEncoder) {
		synchronized(s_Encoder) {
			if (nEncoder < 0 || nEncoder >= N_MAX_ENCODER_SIZE)
				return;
			if (s_Encoder[nEncoder] != null) {
				s_Encoder[nEncoder].close();
				s_Encoder[nEncoder] = null;
			}
		}
	}
	
	/**
	 * Scans codecs for the first encoder listing video/avc and ORs one bit per recognised YUV420
	 * layout. For example, planar plus semi-planar gives 0x02|0x04 = 0x06. A result of 0 means the
	 * encoder exists but lists none of the three layouts. When no AVC encoder is found, -1 is
	 * returned without caching, so the next call scans again.
	 */
	public static int GetSupportColorFormat() {
		synchronized(s_Encoder) {
			if (s_supportFormat == -1)
			{
				int nSupportFormat = 0;
		        int numCodecs = MediaCodecList.getCodecCount();
		        MediaCodecInfo codecInfo = null;
		        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
		            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
		            if (!info.isEncoder()) {
		                continue;
		            }
		            boolean isFind=false;
		            String[] types = info.getSupportedTypes();
		            for (int j = 0; j < types.length&&!isFind; j++) {
		                if (types[j].equals("video/avc")) {
		                    isFind = true;
		                }
		            }
		            if (isFind) {
		                codecInfo = info;
		            }
		        }

				if (codecInfo == null) {
					return -1;
				}
				
				Log.e("AvcEncoder", "Found " + codecInfo.getName() + " supporting " + "video/avc");
				
				MediaCodecInfo.CodecCapabilities capabilities=codecInfo.getCapabilitiesForType("video/avc");
				Log.e("AvcEncoder", "length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));
				// Bit flags: 0x02 planar, 0x04 semi-planar, 0x08 packed semi-planar
				for(int i=0;i<capabilities.colorFormats.length;i++)
				{
					int iFormat=capabilities.colorFormats[i];
					Log.e("AvcEncoder", "supported color format::" + iFormat);
					switch(iFormat)
					{
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
						nSupportFormat |= 0x02;
						break;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
						nSupportFormat |= 0x04;
						break;
					case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
						nSupportFormat |= 0x08;
						break;
			            default:
			            	break;
			            
					}
				}
				s_supportFormat = nSupportFormat;
			}
			else
			{
				System.out.println("AVCEncoder GetSupportColorFormat=" + s_supportFormat);
			}
			return s_supportFormat;
		}
		
	}
	
	/**
	 * 
	 * @param nColorFormat MediaCodec color format
	 * @return	format value used by the native side, -1 if unknown
	 */
	public static int JavaColorFormatToJni( int nColorFormat )
	{
		int nFormat = -1;
		
		switch(nColorFormat )
		{
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				nFormat = EFormatYUV420Planar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				nFormat = EFormatYUV420SemiPlanar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				nFormat = EFormatYUV420PackedPlanar;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
				nFormat = EFormatYUV420PackedSemiPlanar;
				break;
		}
		
		return nFormat;
	}
	
	/**
	 * Looks up the slot under the table lock and delegates to Encoder. An invalid or empty handle
	 * returns null without touching nInOutLen.
	 */
	public static byte[] Encode(int nEncoder, byte[] pNV12, int[] nInOutLen)
	{
		synchronized(s_Encoder) {
			if (nEncoder < 0 || nEncoder >= N_MAX_ENCODER_SIZE)
				return null;
			if (s_Encoder[nEncoder] == null)
				return null;

			return s_Encoder[nEncoder].Encoder(pNV12, nInOutLen);
		}
	}
	 
	/**
	 * Layout preference is semi-planar, then planar, then packed semi-planar. With a mask of 0, no
	 * colour format is set and the codec's default is used. The actual input format is read back
	 * after start, so nFmt[0] reflects what the codec really accepts.
	 */
	public boolean Start(int nWidth, int nHeight, int nFrameRate, int nBitrate,
			int nGop, int[] nFmt)
	{
		_width=nWidth;
		_height=nHeight;
		_framerate=nFrameRate;
		_supportColorFormat = GetSupportColorFormat();
		if (_supportColorFormat == -1)
		{
			FunSDK.Log("CHardEncoder GetSupportColorFormat=" + _supportColorFormat);
			return false;
		}
		
		try {
			_mediaCodec = MediaCodec.createEncoderByType("video/avc");
			MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", nWidth, nHeight);
			// Bit rate is width × height × 1.5. For example, 640×480 gives 460800 bits per second.
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int)(nWidth * nHeight *1.5f ));
	        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nFrameRate);
	        int nColorFmt=-1;
	        if ((_supportColorFormat & 0x04) != 0)
	        	nColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
	        else if ((_supportColorFormat & 0x02) != 0)
	        	nColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	        else if ((_supportColorFormat & 0x08) != 0)
	        	nColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
	        else if ((_supportColorFormat & 0x10) != 0)
	        	nColorFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;

	        if (nColorFmt != -1)
	        {
	        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, nColorFmt);
	        }

	        // Requests a key frame every second.
	        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			_mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			// Initial output size is three bytes per pixel; 640×480 gives 921600 bytes. Encoder
			// grows it if a frame plus config does not fit.
			_output = new byte[nWidth * nHeight * 3];
			_mediaCodec.start();
			
			_inputBuffers = _mediaCodec.getInputBuffers();
			_outputBuffers = _mediaCodec.getOutputBuffers();

			_generateIndex = 0;

			mediaFormat = _mediaCodec.getInputFormat();
			nFmt[0] = JavaColorFormatToJni(mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
			System.out.println("AVCEncoder MediaFormat_Input:" + nFmt[0]);
		} catch (Exception pe) {
			// Releases a partly set-up codec so a failed start leaves no running instance; the
			// caller then leaves the slot empty.
			if (_mediaCodec != null)
				_mediaCodec.release();
			_mediaCodec = null;
			FunSDK.Log("CHardEncoder Start_Error" + pe.toString());
			return false;
		}

		return true;
	}

	
	
	@SuppressLint("NewApi")
	private static int getFirstSupportedColorFormat() {
		int numCodecs = MediaCodecList.getCodecCount();
		MediaCodecInfo codecInfo = null;
		for (int i = 0; i < numCodecs && codecInfo == null; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder()) {
				continue;
			}
			

			String[] types = info.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equals("video/avc")) {
					codecInfo = info;
					break;
				}
			}
		}

		if (codecInfo == null) {
			return -1;
		}

		// Find a color profile that the codec supports
		MediaCodecInfo.CodecCapabilities capabilities = codecInfo
				.getCapabilitiesForType("video/avc");
		for (int i = 0; i < capabilities.colorFormats.length; i++) {
			switch (capabilities.colorFormats[i]) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
			case		MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
				Log.e("AvcEncoder", "supported color format::" + capabilities.colorFormats[i]);
				return capabilities.colorFormats[i];
			default:
			}
		}
		return -1;
	}

	@SuppressLint("NewApi")
	public void close()
	{
		try
		{
			// stop must precede release. An exception from either is only printed, so close never
			// throws.
			_mediaCodec.stop();
			_mediaCodec.release();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Timestamps are in microseconds, offset by 132. For example, at 25 fps frame 2 gets 132 +
	 * 2×1000000/25 = 80132.
	 */
	private long computePresentationTime(long frameIndex) {
		return 132 + frameIndex * 1000000 / _framerate;
	}
	
	@SuppressLint("NewApi")
	public byte[] Encoder(byte[] pInBuffer, int[] nInOutLen) {
		nInOutLen[0] = 0;
		try {
			// Waits up to 100 ms for an input slot; if none frees up, the frame is not queued but
			// pending output is still collected.
			int inputBufferIndex = _mediaCodec.dequeueInputBuffer(100000);
			
			if (inputBufferIndex >= 0)
			{
				if (pInBuffer != null && pInBuffer.length != 0)
				{
					long presentationTimeUs = computePresentationTime(_generateIndex);
					_generateIndex ++;
					ByteBuffer inputBuffer = _inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					inputBuffer.put(pInBuffer);
					_mediaCodec.queueInputBuffer(inputBufferIndex, 0, pInBuffer.length, presentationTimeUs, 0);
				}
				else
				{
					// A null or empty frame signals end of stream instead of queuing data.
					_mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
			}
			
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

			while(true) {
				// Polls without waiting. Any negative index ends the call with length 0, so a
				// frame queued now may only come out on a later call.
				int outputBufferIndex = _mediaCodec .dequeueOutputBuffer(bufferInfo,0);
				if (outputBufferIndex < 0) {
					// no output available yet
					nInOutLen[0] = 0;
					break;
				} else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					_mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					nInOutLen[0] = 0;
					break;
				} else {
					ByteBuffer outputBuffer = _outputBuffers[outputBufferIndex];
					System.out.println("AVCEncoder_Frame Flag=" + bufferInfo.flags);
					// Config output is kept rather than returned, and the loop keeps polling for a
					// real frame in the same call.
					if ((bufferInfo.flags&MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						_spsbuffer = new byte[bufferInfo.size];
						outputBuffer.get(_spsbuffer);
						
						System.out.println("AVCEncoder_Frame PPS Len=" + bufferInfo.size);
						_mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						continue;
					} else if (_spsbuffer == null) {
						_mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						continue;
					}
					int nOffset = 0;

					// Grows the buffer with 4 KiB of slack so slightly larger later frames avoid
					// another allocation.
					if (_output == null || _output.length < _spsbuffer.length + bufferInfo.size) {
						_output = new byte[_spsbuffer.length + bufferInfo.size + 4 * 1024];
						System.out.println("AVCEncoder_Frame NewBuffer=" + _output.length);
					}

					if ((bufferInfo.flags&MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)
					{
						nInOutLen[1] = 1;
						System.out.println("AVCEncoder_Frame IsKey");
					}

					// Key-frame layout is config bytes followed by frame bytes, and nOffset ends
					// at their total length.
					if (nInOutLen[1] == 1) {

						System.arraycopy(_spsbuffer, 0, _output, nOffset, _spsbuffer.length);
						nOffset += _spsbuffer.length;
						outputBuffer.get(_output, nOffset, bufferInfo.size);
						nOffset += bufferInfo.size;

						System.out.println("AVCEncoder_Frame(Key)=" + bufferInfo.size);
					} else {
						outputBuffer.get(_output, nOffset, bufferInfo.size);
						nOffset += bufferInfo.size;

						System.out.println("AVCEncoder_Frame=" + bufferInfo.size);
					}

					_mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					nInOutLen[0] = nOffset;
					
					break;
				}
			}
		}
		catch (Throwable e) {
			// Any failure, including a zero frame rate or a nInOutLen shorter than two, is only
			// printed. The length then stays 0 unless it was already set.
			e.printStackTrace();
		}
		
		return _output;
	}

	// Planar YUV420 (I420) to NV12
	public static void YUV420_to_NV12(byte[] yuv420bytes, byte[] nv12bytes, int nWidth, int nHeight) 
	{
	    // Expects I420 input: Y, then a quarter-size U plane, then a quarter-size V plane. The
	    // destination must hold width × height × 3/2 bytes.
	    byte[] imageBytes = nv12bytes;
	    int nFrameSize = nWidth * nHeight;
	     
	    System.arraycopy(yuv420bytes, 0, imageBytes, 0, nFrameSize);
	    
	    // Interleaves U then V after the luma. For a 4×4 frame, nFrameSize is 16, the loop writes
	    // 8 bytes, and U is read from 16..19 and V from 20..23.
	    for (int i = 0; i < nFrameSize / 2; i+=2)
	    {
	        imageBytes[i+nFrameSize] = yuv420bytes[i / 2 + nFrameSize];
	        imageBytes[i + nFrameSize + 1] = yuv420bytes[i / 2 + nFrameSize  * 5 / 4];
	    }
	}

	// Planar YUV420 (I420) to NV21
	public static void YUV420_to_NV21(byte[] yuv420bytes, byte[] nv21bytes, int nWidth, int nHeight) 
	{
	    byte[] imageBytes = nv21bytes;

	    int nFrameSize = nWidth * nHeight;
	    int nDst = nFrameSize / 4;
	    System.arraycopy(yuv420bytes, 0, imageBytes, 0, nFrameSize);
	    // Same interleave as NV12 but with V first. For a 4×4 frame, nDst is 4, so V is read from
	    // 20..23 and U from 16..19.
	    for (int i = 0; i < nDst*2; i+=2) 
	    {
	        imageBytes[nFrameSize + i] = yuv420bytes[nFrameSize + i / 2+nDst];
	        imageBytes[nFrameSize + i +1] = yuv420bytes[nFrameSize + i / 2];
	    }
	}

	// Planar YUV420 (I420) to YV12: the two chroma planes swap places
	public static void YUV420_to_YV12(byte[] yuv420bytes, byte[] yv12bytes, int nWidth, int nHeight) 
	{
	    byte[] imageBytes = yv12bytes;
	    int nFrameSize = nWidth * nHeight;
	    int nDst = nFrameSize / 4;
	    System.arraycopy(yuv420bytes, 0, imageBytes, 0, nFrameSize);
	    // U is written after the space kept for V, and the next line fills V first.
	    System.arraycopy(yuv420bytes, nFrameSize, imageBytes, nFrameSize + nDst, nDst);
	    System.arraycopy(yuv420bytes, nFrameSize + nDst, imageBytes, nFrameSize, nDst);
	}
	
}
