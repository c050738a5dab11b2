/*
 * Decodes H.264 or HEVC packets with an Android MediaCodec, either rendering to a SurfaceTexture
 * or copying frames into a reusable byte array, and keeps up to 16 instances in a static slot
 * table. Each packet first passes RefreshParams, which holds input back until a packet with a
 * positive size, params[1] equal to 1 and params[2] equal to 0 sets _bFoundIFrame. The codec opens
 * lazily on the first accepted packet through InitMediaDec. Later packets go through
 * DequeueInputData, after which InputData renders and Decode copies out. CloseDec resets the
 * state, and StartDec and CloseDec keep DecoderManaer's open count in step.
 */
package com.lib.decoder;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class XMediaDec
{
	// 解码失败 定义
	public static final int E_DEC_ERROR_INIT = -1000;// MediaCodec init Error
	public static final int E_DEC_ERROR_START = -1; // MediaCodec Start Error
	public static final int E_DEC_ERROR_GET_INPUT = -2; // Dequeue Input buffer TimeOut
	public static final int E_DEC_ERROR_INPUT = -3; // Input data Error
	public static final int E_DEC_ERROR_OUTPUT = -4; // Output data Error
	public static final int E_DEC_OK = 0;
	
	static final String TAG = "DEC_LOG";
	static final int N_MAX_DECODER_SIZE = 16;
	/**
	 * NewDecoder and DestoryDecoder synchronize on this array itself while they fill or clear a
	 * slot.
	 */
	static XMediaDec[] s_dec = new XMediaDec[N_MAX_DECODER_SIZE];
	
	/**
	 * Null whenever no codec is open, and Decode and InputData test it to decide whether
	 * InitMediaDec must run first.
	 */
	private MediaCodec _dec = null;
	private ByteBuffer[] _inputBuffers = null;
	private ByteBuffer[] _outBuffers = null;
	private MediaCodec.BufferInfo _outBufInfo = new MediaCodec.BufferInfo();
	private int _nWidth = 0;
	private int _nHeight = 0;
	private SFrameInfo _frameInfo = new SFrameInfo();
	/**
	 * While false, every packet is turned away with -1. It is cleared by CloseDec, by a failed
	 * open and by a full input queue.
	 */
	private boolean _bFoundIFrame = false;

    /**
     * Decode returns this same array, and it only grows. Callers must therefore read frameInfo[4]
     * bytes rather than its length, and the next frame overwrites it.
     */
    byte[] _pOutBuf = null;
    int _nDecType = -1;
    int _nDecFrameCount = 0;
    int _nFrameRate = 25;
	/**
	 * 0 for semi-planar or flexible YUV420, 1 for planar, and -1 for any other format. Callers
	 * receive it in frameInfo[3].
	 */
	int _nColorFormat = 0;
    /**
     * Zero means the output format has not been read since the codec opened. setDecResult fills it
     * and CloseDec zeroes it.
     */
    int _nKeyWidth = 0;
    int _nKeyHeight = 0;
	
	/**
	 * Read only by InitMediaDec, so a texture set later takes effect at the next open.
	 */
	private SurfaceTexture _videoTexture = null;
	
	public XMediaDec()
	{
		System.out.println("decoder new " + "" + "XMediaDec");
	}
	
	/**
	 * Returns -1 without allocating when DecoderManaer refuses another hardware decoder, otherwise
	 * the first free slot. When all 16 slots are taken, the loop ends at 16 and -1 is returned.
	 */
	public static int NewDecoder()
	{
		int nIndex = -1;
		synchronized(s_dec)
		{
			if (DecoderManaer.IsEnableHDec())
			{
				for(nIndex = 0; nIndex < N_MAX_DECODER_SIZE; nIndex ++)
				{
					if (s_dec[nIndex] == null)
					{
						s_dec[nIndex] = new XMediaDec();
						break;
					}
				}
				
				if (nIndex >= N_MAX_DECODER_SIZE)
				{
					nIndex = -1;
				}
			}
		}
		
		return nIndex;
	}
	
	/**
	 * Indexes outside 0..15 and empty slots are ignored. The codec is closed before the slot is
	 * cleared, so DecoderManaer's count drops.
	 */
	public static void DestoryDecoder(int nIndex)
	{
		synchronized(s_dec)
		{
			if(nIndex > -1 && nIndex < N_MAX_DECODER_SIZE)
			{
				if(s_dec[nIndex] != null)				
				{
					XMediaDec dec = s_dec[nIndex];
					dec.CloseDec();
					s_dec[nIndex] = null;
				}
			}			
		}
	}
	
	/**
	 * nIndex must come from NewDecoder and must not have been destroyed, since the slot is used
	 * directly.
	 */
	public static byte[] Decode(int nIndex, int[] frameInfo, int[] videoParams, byte[] frBuf)
	{
		return s_dec[nIndex].Decode(frameInfo, videoParams, frBuf);
	}
	
	public int GetWidth()
	{
		return _nWidth;
	}
	
	public int GetHeight()
	{
		return _nHeight;
	}
	
	public void SetSurfacTexture(SurfaceTexture texture)
	{
		_videoTexture = texture;
	}
	
	/**
	 * Copies params.length entries and reads index 9 and 10 as width and height, and 11 as frame
	 * rate. A qualifying packet with a new size closes the codec. For example, 1280x720 after
	 * 640x360 closes it, stores 1280 and 720, and sets the flag. Returns 0 once the flag is set,
	 * even for later packets that do not qualify, and -1 before that.
	 */
	private int  RefreshParams(int[] videoParams)
	{
		int nErr = 0;
		System.arraycopy(videoParams, 0, _frameInfo.params, 0, _frameInfo.params.length);
		int width = _frameInfo.params[9];
		int height = _frameInfo.params[10];
		if (width > 0 && height > 0 && _frameInfo.params[1] == 1
				&& _frameInfo.params[2] == 0)
		{
			// resolution changed: reopen the decoder
			if (_nWidth != width || _nHeight != height)
			{
				// CloseDec leaves _dec null, so the caller reopens at the size stored next. It
				// also clears _bFoundIFrame, which is set again below.
				CloseDec();
				_nWidth = _frameInfo.params[9];
				_nHeight = _frameInfo.params[10];
			}
			
			if (_frameInfo.params[11] > 0)
			{
				_nFrameRate = _frameInfo.params[11];
			}
			
			_bFoundIFrame = true;
		}
		
		if (!_bFoundIFrame)
		{
			nErr = -1;
		}
		
		return nErr;
	}
	
	/**
	 * For each color format in turn, starts the codec and for up to one second feeds it the same
	 * packet, at most 25 times, polling output every 10 ms. The first output buffer ends the wait.
	 * With frameInfo null, as from InputData, that buffer counts as success; otherwise
	 * setDecResult must copy bytes. A failed attempt closes the codec before the next format is
	 * tried. The result is E_DEC_OK or the last attempt's code minus 1000: StartDec returning -1
	 * gives -2001, and a throw from StartDec gives -1001.
	 */
	private int InitMediaDec(int[] frameInfo, byte[] pkg)
	{
		Surface surface = null;
		if (_videoTexture != null)
		{
			surface = new Surface(_videoTexture);
		}
		
		// color formats tried in order; -1 leaves the codec's default
		int[] colorFormat =
		{
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
				-1,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
		};
		
		int nRet = E_DEC_OK;
		for (int i = 0; i < colorFormat.length; i++)
		{
			// Reset on each attempt so the previous format's code does not carry over.
			nRet = -1;
			try
			{
				if (StartDec(surface, _frameInfo.params[15], colorFormat[i]) < 0)
				{
					this._bFoundIFrame = false;
					System.out.println("decoder StartDec Error");
					nRet = -1001;
					CloseDec();
					continue;
				}
				
				long nStartTime = System.currentTimeMillis();
				int nSendCount = 0;
				int nDecMaxCount = 25;
				// 超时 ，总是没有解码出数据的话
				while (System.currentTimeMillis() - nStartTime < 1000)
				{
					if (nSendCount < nDecMaxCount)
					{
						nRet = E_DEC_ERROR_INPUT;
						int nIndex = _dec.dequeueInputBuffer(0);
						int nLen = pkg.length;
						if (nIndex >= 0)
						{
							ByteBuffer buffer = _inputBuffers[nIndex];
							buffer.clear();
							buffer.put(pkg, 0, nLen);
							_nDecFrameCount++;
							_dec.queueInputBuffer(nIndex, 0, nLen, 200000, 0);
							nSendCount++;
						}
					}
					
					// Get output frame
					nRet = E_DEC_ERROR_OUTPUT;
					int nIdx = _dec.dequeueOutputBuffer(_outBufInfo, 10 * 1000);
					if (nIdx >= 0)
					{
						if (frameInfo != null)
						{
							ByteBuffer buffer = _dec.getOutputBuffer(nIdx);
							if (setDecResult(frameInfo, buffer) > 0)
							{
								nRet = E_DEC_OK;
							}
						}
						else
						{
							nRet = E_DEC_OK;
						}
						// The buffer is rendered only in the surface path, because in the copy
						// path its bytes have already been taken.
						_dec.releaseOutputBuffer(nIdx, frameInfo == null);
						break;
					}
					else
					{
						Thread.sleep(10);
					}
				}
				
				if (nRet == E_DEC_OK)
				{
					// Breaking inside the try skips the surface release below, so the surface
					// stays with the running codec.
					break;
				}
				else
				{
					CloseDec();
				}
			}
			catch (Exception e)
			{
				System.out.println("decoder-->" + "hard:" + nRet + "Error:" + e.toString());
				this._bFoundIFrame = false;
				CloseDec();
			}
			
			if (surface != null && i == colorFormat.length - 1)
			{
				// The next format is tried on the same surface, so it is released only once the
				// last format has failed.
				surface.release();
			}
			
			System.out.println("decoder " + "Rsult:" + nRet);
			if (nRet != E_DEC_OK)
			{
				nRet -= 1000;
			}
		}
		
		return nRet;
	}
	
	/**
	 * Waits up to 400 ms for an input buffer. If none frees up, every ready output buffer is
	 * released unrendered, the packet is dropped, -3 is returned and _bFoundIFrame is cleared. A
	 * packet larger than the buffer makes put throw, and both callers catch that by closing the
	 * codec.
	 */
	private int DequeueInputData(byte[] pkg)
	{
		int nRet = E_DEC_OK;
		
		int nInputIndex = _dec.dequeueInputBuffer(400000);
		if (nInputIndex < 0)
		{
			// no input buffer free: drain pending output buffers
			while (true)
			{
				int nIndex = _dec.dequeueOutputBuffer(_outBufInfo, 0);
				if (nIndex < 0)
				{
					// means input buffer full now
					nRet = E_DEC_ERROR_INPUT;
					this._bFoundIFrame = false;
					break;
				}
				else
				{
					_dec.releaseOutputBuffer(nIndex, false);
				}
			}
		}
		else
		{
			int nLen = pkg.length;
			ByteBuffer buffer = _inputBuffers[nInputIndex];
			buffer.clear();
			buffer.put(pkg, 0, nLen);
			_nDecFrameCount++;
			_dec.queueInputBuffer(nInputIndex, 0, nLen, 0, 0);
		}
		return nRet;
	}
	
	/**
	 * Surface path. Returns -1 before the flag is set, the InitMediaDec code if opening fails, and
	 * otherwise DequeueInputData's code, or -3 after a codec exception. After a successful open,
	 * control falls through, so the opening packet is queued once more.
	 */
	public int InputData(int[] videoParams, byte[] pkg)
	{
		int nRet = RefreshParams(videoParams);
		if (nRet == 0)
		{
			if (_dec == null)
			{
				nRet = InitMediaDec(null, pkg);
				if (nRet != E_DEC_OK)
				{
					return nRet;
				}
			}
			
			try
			{
				nRet = DequeueInputData(pkg);
				if (nRet == E_DEC_OK)
				{
					// Waits 20 ms for the first frame, then renders each further ready buffer
					// without waiting. Any negative index ends the loop.
					int nIndex = _dec.dequeueOutputBuffer(_outBufInfo, 20 * 1000);
					while (nIndex >= 0)
					{
						_dec.releaseOutputBuffer(nIndex, true);
						nIndex = _dec.dequeueOutputBuffer(_outBufInfo, 0);
					}
				}
			}
			catch (Exception e)
			{
				nRet = E_DEC_ERROR_INPUT;
				CloseDec();
			}
		}
		
		return nRet;
	}
	
	/**
	 * On the first output since opening, reads the output format and returns -1 if its color
	 * format maps to neither code. It then copies the remaining bytes and fills frameInfo[1..6],
	 * so frameInfo needs at least seven entries. Returns the byte count, -2 for an empty buffer,
	 * or 0 for a null one.
	 */
	int setDecResult(int[] frameInfo, ByteBuffer buffer)
	{
		int nSize = 0;
		if (buffer != null)
		{
            if(this._nKeyWidth == 0)
            {
                MediaFormat format = this._dec.getOutputFormat();
                int nColorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                this._nColorFormat = -1;
                switch (nColorFormat)
                {
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                        _nColorFormat = 1;
                        break;
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:
                        _nColorFormat = 0;
                        break;
                    default:
                        break;
                }
                
                this._nKeyWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                this._nKeyHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                
                String colorTxt =
                        String.format("ColorFormate:%d; KeyWidth/Height(%d,%d)",
                                nColorFormat,
                                _nKeyWidth,
                                _nKeyHeight);
                
                System.out.println("decoder-->" + colorTxt);
                
                if (_nColorFormat == -1)
                {
                    System.out.println("decoder-->" + "No Sup Colorformate:" + nColorFormat);
                    return -1;
                }
            }
			
            int nDataSize = buffer.remaining();
            nSize = nDataSize;
            if(nDataSize <= 0)
            {
                nSize = -2;
            }
            else
            {
                // A 1382400-byte frame allocates once, and a later 460800-byte frame reuses that
                // array.
                if(_pOutBuf == null || nDataSize > _pOutBuf.length)
                {
                    _pOutBuf = new byte[nDataSize];
                }
                buffer.get(_pOutBuf, 0, nDataSize);
                
                frameInfo[1] = this._nWidth;
                frameInfo[2] = this._nHeight;
                frameInfo[3] = this._nColorFormat;
                frameInfo[4] = nSize;
                frameInfo[5] = this._nKeyWidth;
                frameInfo[6] = this._nKeyHeight;
            }
		}
		return nSize;
	}
	
	/**
	 * Copy path, with the status in frameInfo[0]. InitMediaDec already yields the first packet's
	 * frame, so that packet is not queued again. Later packets are queued and the method waits up
	 * to 3 s for one output buffer. Returns _pOutBuf only when bytes were copied and otherwise
	 * null, even with status 0.
	 */
	public byte[] Decode(int[] frameInfo, int[] videoParams, byte[] pkg)
	{
		byte[] bOut = null;
		frameInfo[0] = RefreshParams(videoParams);
		if (frameInfo[0] == 0)
		{
			if (_dec == null)
			{
				frameInfo[0] = InitMediaDec(frameInfo, pkg);
				if (frameInfo[0] == 0)
				{
					bOut = _pOutBuf;
				}
			}
			else
			{
				try
				{
					frameInfo[0] = DequeueInputData(pkg);
					if (frameInfo[0] == 0)
					{
						frameInfo[0] = 0;
						final int TIMEOUT_USEC = 3000000;
						int nIndex = _dec.dequeueOutputBuffer(_outBufInfo, TIMEOUT_USEC);
						if (nIndex >= 0)
						{
							ByteBuffer buffer = _dec.getOutputBuffer(nIndex);
							int nSize = setDecResult(frameInfo, buffer);
							if (nSize > 0)
							{
								bOut = _pOutBuf;
							}
							// Released unrendered because the bytes are already in _pOutBuf.
							_dec.releaseOutputBuffer(nIndex, false);
						}
					}
				}
				catch (Exception e)
				{
					frameInfo[0] = E_DEC_ERROR_INPUT;
					CloseDec();
				}
			}
		}
		
		return bOut;
	}
	
	private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps)
	{
		for (int c : caps.colorFormats)
		{
			System.out.println("decoder-->supported color format:" + c + "\t");
		}
	}
	
	private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps)
	{
		for (int c : caps.colorFormats)
		{
			if (c == colorFormat)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Type 3 selects HEVC and any other value selects AVC. A color format of -1 leaves the key
	 * unset, and a null surface makes output land in byte buffers. Creation errors are thrown on
	 * to InitMediaDec.
	 */
	private int StartDec(Surface surface, int nVidoeType, int nColorFormat) throws IOException
	{
		String codecType = nVidoeType == 3 ? "video/hevc" : "video/avc";
		// 打开解码器
		MediaFormat format = MediaFormat.createVideoFormat(codecType, _nWidth, _nHeight);

		_dec = MediaCodec.createDecoderByType(codecType);
		
		if (_dec != null)
		{
			if (nColorFormat != -1)
			{
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, nColorFormat);
			}
			
			_dec.configure(format, surface, null, 0);
			_dec.start();
			
			_inputBuffers = _dec.getInputBuffers();
			_outBuffers = _dec.getOutputBuffers();
			// Recreated because CloseDec sets it to null.
			_outBufInfo = new MediaCodec.BufferInfo();
			_nDecType = nVidoeType;
			
			DecoderManaer.AddHDec(this);
		}
		else
		{
			return -1;
		}
		
		return 0;
	}
	
    /**
     * Does nothing when no codec is open. Errors from flush, stop or release are printed and
     * ignored, and the state below is reset either way. Zeroing _nKeyWidth makes setDecResult read
     * the output format again after a reopen.
     */
    public void CloseDec()
	{
        if (_dec != null)
        {
            try
            {
                _inputBuffers = null;
                _outBuffers = null;
                _outBufInfo = null;
                _dec.flush();
                _dec.stop();
                _dec.release(); 
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            _dec = null;
            _bFoundIFrame = false;
            this._nKeyWidth = 0;
            this._nKeyHeight = 0;
            DecoderManaer.ReleaseHDec(this);
        }

	}
	
    // Helper method that logs the color formats of the first codec
    // that encodes "video/avc".
    void PrintfDecInfo()
    {
        // Search for "video/avc" codec.
        MediaCodecInfo codecInfo = null;
        // Stops at the first encoder that lists video/avc, and skips decoders.
        for (int i = 0, numCodecs = MediaCodecList.getCodecCount(); i < numCodecs
                && codecInfo == null; i++)
        {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            
            if (info.isEncoder())
            {
                String[] types = info.getSupportedTypes();
                boolean found = false;
                for (int j = 0; j < types.length && !found; j++)
                {
                    if (types[j].equals("video/avc"))
                    {
                        System.out.println("found");
                        found = true;
                    }
                }
                if (!found)
                    continue;
                codecInfo = info;
            }
        }
        
        Log.d(TAG, "Found " + codecInfo.getName() + " supporting " + "video/avc");
        
        // Search for color format to use
        MediaCodecInfo.CodecCapabilities cc = codecInfo.getCapabilitiesForType("video/avc");
        System.out.println("decoder length-" + cc.colorFormats.length + "=="
                + Arrays.toString(cc.colorFormats));
        // Ends as the last recognized format in the list, except that packed planar is logged but
        // never chosen. It stays 0 if nothing matches.
        int colorFormat = 0;
        
        for (int i = 0; i < cc.colorFormats.length; i++)
        {
            int format = cc.colorFormats[i];
            switch (format)
            {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:// 19
                    System.out.println("colorformat_sup:" + "COLOR_FormatYUV420Planar");
                    colorFormat = format;
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:// 20
                    System.out.println("colorformat_sup:" + "COLOR_FormatYUV420PackedPlanar");
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:// 21
                    System.out.println("colorformat_sup:" + "COLOR_FormatYUV420SemiPlanar");
                    colorFormat = format;
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:// 39
                    System.out.println("colorformat_sup:" + "COLOR_FormatYUV420PackedSemiPlanar");
                    colorFormat = format;
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:// 0x7F000100
                    System.out.println("colorformat_sup:" + "COLOR_TI_FormatYUV420PackedSemiPlanar");
                    colorFormat = format;
                    break;
                default:
                    Log.d(TAG, "Skipping unsupported color format " + format);
                    break;
            }
        }
        Log.d(TAG, "color format " + colorFormat);
    }
}
