/*
 * Counts open hardware decoders so callers can ask whether one more may start and which video view
 * to build. Decoders join with AddHDec and leave with ReleaseHDec, and every method holds s_lock
 * so the count and the object list change together.
 */
package com.lib.decoder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.video.opengl.GLSurfaceView20;

import java.util.ArrayList;

public class DecoderManaer 
{
    public static int N_MAX_HDEC_SIZE = 4;
    
    /**
     * Lock object for all methods here, so the count and the object list change together.
     */
    private static final Object s_lock = new Object();
    private static Integer s_nHDecCount = 0;
    private static boolean s_bEnableHDec = false;
    private static ArrayList<Object> s_decObj = new ArrayList<Object>();
    
    public static void  SetEnableHDec(boolean bEnable)
    {
        synchronized (s_lock)
        {
            s_bEnableHDec = bEnable;
        }
    }
    
    public static boolean  IsEnableHDec()
    {
        synchronized (s_lock)
        {
            // True only on API 21 or newer, with the flag set and room for one more. With the
            // limit 4, a count of 3 passes and a count of 4 fails.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (s_bEnableHDec)
                    && (s_nHDecCount + 1) <= N_MAX_HDEC_SIZE)
            {
                return true;
            }
            return false;
        }
    }
    
    public static boolean  AddHDec(final Object decoder)
    {
        synchronized (s_lock)
        {
            // An object already listed is not counted again, and the result is true either way.
            if(!s_decObj.contains(decoder))
            {
                s_decObj.add(decoder);
                s_nHDecCount ++;
                System.out.println("dec AddHDec  :" + s_nHDecCount);
            }
            
            return true;
        }
    }
    
    public static void  ReleaseHDec(final Object decoder)
    {
        synchronized (s_lock)
        {
            // Objects that were never added leave the count unchanged.
            if ((s_nHDecCount > 0) && s_decObj.contains(decoder))
            {
                s_nHDecCount --;
                System.out.println("dec ReleaseHDec:" + s_nHDecCount);
                s_decObj.remove(decoder);
            }
        }
    }
    
    public static void  ResetHDec()
    {
        synchronized (s_lock)
        {
            s_nHDecCount = 0;
            s_decObj.clear();
        }
    }
    
    public synchronized static GLSurfaceView CreateVideoShowView(int nHandle, Context context)
    {
        synchronized (s_lock)
        {
            GLSurfaceView view = null;
            // Monitors are reentrant, so taking s_lock again inside IsEnableHDec does not block
            // here.
            if (IsEnableHDec())
            {
                view = new VideoDecoder(context);
            }
            else
            {
                view = new GLSurfaceView20(context);
            }
            return view;
        }
    }
}
