/*
 * Splash screen that sets up shared libraries and then opens the login screen. It initialises
 * FunSupport with the application context, trims the capture folder and configures the global
 * ImageLoader. After two seconds a Timer runs WelcomeJumpTask with an intent for LoginActivity.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.utils.CaptureFolderCleaner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Timer;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);

        FunSupport.getInstance().init(BaseApplication.context);

        // The second argument is 20 MiB, that is 20,971,520 bytes.
        CaptureFolderCleaner.clean(FunPath.getCapturePath(), 20 * 1024 * 1024);

        initImageLoader(getApplicationContext());
        final Intent intent = new Intent(this, LoginActivity.class);
        // The task runs on the Timer's own thread 2000 ms later, not on the main thread.
        new Timer().schedule(new WelcomeJumpTask(this, intent), 2000);
    }

    /**
     * Sets up to 3 loader threads, with the newest requests served first (LIFO), and a 2 MiB
     * memory cache that keeps one size per image. The disk cache holds at most 50 MiB or 200
     * files, each named by an MD5 hash.
     */
    public void initImageLoader(Context context) {
        // 创建ImageLoader的全局配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .writeDebugLogs()
                .build();
        // 初始化ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
