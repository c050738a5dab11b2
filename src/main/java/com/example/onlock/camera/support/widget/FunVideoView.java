/*
 * Real-time video view. setRealDevice registers the view with the SDK once, adds a decoder-made
 * surface once and starts a play whose handle is kept in mPlayId. SDK results arrive in
 * OnFunSDKResult, which ignores messages for any other handle. It updates the playing, paused and
 * fisheye flags and forwards each result through the MediaPlayer listeners with null as the
 * player. Snapshots and recordings need a started play and use the same handle. stopPlayback ends
 * recording first, then the play, and a handle of 0 means nothing is playing.
 */
package com.example.onlock.camera.support.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.support.model.FunStreamType;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 实时视频窗口：向 SDK 请求播放设备的一个通道，画面由 SDK 画进窗口里的视频视图；
 * 截图、录像写到 FunPath 的文件夹。播放结果通过 MediaPlayer 的三个监听回报（错误码在 extra）。
 */
public class FunVideoView extends FrameLayout implements IFunSDKResult {
    /** 正在录像。 */
    public boolean bRecord = false;
    /**
     * SDK user id from RegUser; it stays -1 until the first setRealDevice and is reused after
     * that.
     */
    private int mUserId = -1;
    /**
     * Current play handle; 0 means no play, and results are matched against it.
     */
    private int mPlayId = 0;
    private String mDevId;
    private int mChannel;
    private FunStreamType mStreamType = FunStreamType.STREAM_MAIN;
    private boolean mPlaying = false;
    private boolean mPaused = false;
    private boolean mFishEye = false;
    /**
     * Sound choice kept across plays and applied to each new handle.
     */
    private boolean mSound = true;
    private String mFilePath;
    private GLSurfaceView mSurface;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnInfoListener mInfoListener;

    public FunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }

    /** 播放设备（远程为序列号，本地为网关地址）的通道；正在播放的先停止。 */
    public void setRealDevice(String devId, int channel) {
        // Stops any earlier play first, so a view holds only one play handle at a time.
        stopPlayback();
        mDevId = devId;
        mChannel = channel;
        if (mSurface == null) {
            mSurface = DecoderManaer.CreateVideoShowView(0, getContext());
            addView(mSurface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mUserId < 0) {
            mUserId = FunSDK.RegUser(this);
        }
        // The play is only requested here; mPlaying becomes true when the SDK reports success.
        mPlayId = FunSDK.MediaRealPlay(mUserId, devId, channel, mStreamType.ordinal(), mSurface, 0);
        FunSDK.MediaSetSound(mPlayId, mSound);
    }

    public void setMediaSound(boolean on) {
        mSound = on;
        // With no play, only the stored choice changes, and setRealDevice applies it to the next
        // handle.
        if (mPlayId != 0) {
            FunSDK.MediaSetSound(mPlayId, on);
        }
    }

    public FunStreamType getStreamType() {
        return mStreamType;
    }

    /** 下次播放时使用的码流。 */
    public void setStreamType(FunStreamType streamType) {
        mStreamType = streamType;
    }

    public void stopPlayback() {
        if (mPlayId != 0) {
            // Recording is closed before the play handle it depends on is stopped.
            stopRecordVideo();
            FunSDK.MediaStop(mPlayId);
            mPlayId = 0;
        }
        // Both flags are reset even when no play was running.
        mPlaying = false;
        mPaused = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** 画面中断（设备掉线）。 */
    public boolean isPaused() {
        return mPaused;
    }

    /** 当前画面是否来自鱼眼镜头。 */
    public boolean getFishEye() {
        return mFishEye;
    }

    private String timeName() {
        // The name is the device id, an underscore and a 14-digit yyyyMMddHHmmss local time.
        return mDevId + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** 截图（path 为 null 时存到用户截图文件夹），返回文件路径，失败为 null。 */
    public String captureImage(String path) {
        if (!mPlaying) {
            return null;
        }
        if (path == null) {
            path = FunPath.getCapturePathr() + timeName() + ".jpg";
        }
        // An SDK return of 0 counts as success; any other value yields null.
        return FunSDK.MediaSnapImage(mPlayId, path) == 0 ? path : null;
    }

    /** 截封面（path 为 null 时为 <封面文件夹><设备><通道>.jpg）。 */
    public String captureImages(String path) {
        if (!mPlaying) {
            return null;
        }
        if (path == null) {
            // The cover name joins device id and channel with no separator, so a new cover for the
            // same channel overwrites the old one.
            path = FunPath.getCapturePathc() + mDevId + mChannel + ".jpg";
        }
        return FunSDK.MediaSnapImage(mPlayId, path) == 0 ? path : null;
    }

    /** 开始录像（path 为 null 时存到用户录像文件夹，无扩展名）。 */
    public void startRecordVideo(String path) {
        // Ignored unless a play has started and no recording is running.
        if (!mPlaying || bRecord) {
            return;
        }
        if (path == null) {
            path = FunPath.getRecordPathr() + timeName();
        }
        // mFilePath and bRecord change only when the SDK accepts the start.
        if (FunSDK.MediaStartRecord(mPlayId, path) == 0) {
            mFilePath = path;
            bRecord = true;
        }
    }

    public void stopRecordVideo() {
        if (bRecord) {
            FunSDK.MediaStopRecord(mPlayId);
            bRecord = false;
        }
    }

    /** 最近一次录像的文件路径。 */
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Drops results for other or earlier handles, and every result while nothing plays.
        if (msgContent.seq != mPlayId || mPlayId == 0) {
            return 0;
        }
        // Message 5110 is handled as the play-start result. An arg1 of 0 means success and an arg2
        // of 1 marks a fisheye picture; any other arg1 goes to the error listener as extra.
        if (msg.what == 5110) {
            if (msg.arg1 == 0) {
                mPlaying = true;
                mPaused = false;
                mFishEye = msg.arg2 == 1;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(null);
                }
            } else {
                mPlaying = false;
                if (mErrorListener != null) {
                    mErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, msg.arg1);
                }
            }
        } else if (msg.what == 5111) {
            // Message 5111 is handled as an interruption: the paused flag is set and arg1 is
            // passed as extra with MEDIA_INFO_BUFFERING_START.
            mPaused = true;
            if (mInfoListener != null) {
                mInfoListener.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, msg.arg1);
            }
        }
        return 0;
    }
}
