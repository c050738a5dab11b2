/*
 * Drives device intercom through the SDK in a set order. onStartTalk opens a talk handle.
 * onStartThread spawns a thread that records 8 kHz mono 16-bit PCM from the microphone and pushes
 * each chunk to that handle. onStopThread ends the loop, and onStopTalk closes the handle. mTalkId
 * is 0 while no handle is open, and recording will not start without one.
 */
package com.example.onlock.camera.support.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.example.onlock.camera.support.model.FunDevice;
import com.lib.FunSDK;

/**
 * 对讲：打开设备的对讲通道，按住期间录麦克风并发给设备。
 */
public class TalkManager {
    private static final int SAMPLE_RATE = 8000;
    private final FunDevice mDevice;
    private int mTalkId = 0;
    /**
     * Volatile so the recording thread sees the false written by onStopThread and leaves its loop.
     */
    private volatile boolean mRunning = false;
    private Thread mThread;

    public TalkManager(FunDevice device) {
        mDevice = device;
    }

    /** 打开对讲通道。 */
    public void onStartTalk() {
        // A second call while a handle is open does nothing; a non-positive SDK return leaves
        // mTalkId at 0.
        if (mDevice == null || mTalkId > 0) {
            return;
        }
        int id = FunSDK.DevStartTalk(mDevice.getDevSn());
        if (id > 0) {
            mTalkId = id;
        }
    }

    /** 对讲通道里设备声音的开关。 */
    public void setTalkSound(boolean on) {
        if (mTalkId > 0) {
            FunSDK.MediaSetSound(mTalkId, on);
        }
    }

    /** 开始录音发送。 */
    public void onStartThread() {
        if (mTalkId <= 0 || mRunning) {
            return;
        }
        mRunning = true;
        // Copies the handle so the thread keeps sending to the same id even after onStopTalk
        // resets mTalkId.
        final int talkId = mTalkId;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendVoice(talkId);
            }
        });
        mThread.start();
    }

    private void sendVoice(int talkId) {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Falls back to 640 bytes when the platform reports an error instead of a size.
        if (size <= 0) {
            size = 640;
        }
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            byte[] buffer = new byte[size];
            while (mRunning) {
                int n = recorder.read(buffer, 0, size);
                // A read error or an empty read ends sending, just as a stop would.
                if (n <= 0) {
                    break;
                }
                FunSDK.DevSendTalkData(talkId, buffer, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The microphone is stopped and released on every exit path; a failing stop is logged
            // and release still runs.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recorder.release();
            }
        }
    }

    /** 停止录音发送。 */
    public void onStopThread() {
        // Only clears the flag; the thread finishes its current read and then exits on its own.
        mRunning = false;
        mThread = null;
    }

    /** 关闭对讲通道。 */
    public void onStopTalk() {
        if (mTalkId > 0) {
            FunSDK.DevStopTalk(mTalkId);
            mTalkId = 0;
        }
    }
}
