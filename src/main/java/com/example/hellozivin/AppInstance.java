/*
 * Application subclass that, when the process starts, stores itself in a static field, sets up the
 * shared Universal Image Loader, and then loads configs through ConfigManager. Other code reaches
 * the object through getInstance(), which returns null until onCreate has run. applicationExit()
 * closes activities, the cache database and the image memory cache in that order, then ends the
 * process. The mIsFirst flag lives only in memory and starts true in each new process.
 */
package com.example.hellozivin;

import android.app.Application;
import android.graphics.Bitmap;

import com.example.hellozivin.config.ConfigManager;
import com.example.hellozivin.db.DBHelper_Cache;
import com.example.hellozivin.utils.AppManager;
import com.example.hellozivin.utils.Debug_AdLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Application Instance
 *
 * @see #getInstance()
 */
public class AppInstance extends Application {

    /**
     * Written only in onCreate, so any read through getInstance() before the Application is
     * created yields null.
     */
    private static AppInstance instance;//instance of this, singleton

    /**
     * Only setFirst changes it, and nothing here saves it, so a restarted process starts again at
     * true.
     */
    private boolean mIsFirst = true;//是否第一次

    /**
     * Returns the application instance
     *
     * @return the application instance
     */
    public static AppInstance getInstance() {
        return instance;
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public void setFirst(boolean mIsFirst) {
        this.mIsFirst = mIsFirst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the image loader and ConfigManager are set up, so any getInstance() call
        // made during the rest of onCreate already sees this object.
        instance = this;//set instance

        // initialize the configuration of the Image-Loader
        initImageLoader();

        // initialize all configs
        ConfigManager.getInstance(this);
    }

    /**
     * init the Image-Loader
     */
    private void initImageLoader() {
        try {
            // EXACTLY scales each image to the target view size; ARGB_8888 stores 4 bytes per
            // pixel, so a 100x100 bitmap takes 40,000 bytes in memory.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)// default
                    .build();
            File cacheDir = StorageUtils.getOwnCacheDirectory(this, "/xcf/cache/imgs");
            // Five download threads at one below normal priority; weak references let the garbage
            // collector reclaim cached bitmaps; the disc cache has no size limit, and one memory
            // copy is kept per image URL.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(5)
                    .denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                    .discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(options)
                    .threadPriority(Thread.NORM_PRIORITY - 1)// default setting
                    .build();
            // This must run before any displayImage call, such as those in the list adapters; if
            // the custom setup throws, the catch falls back to the library's default
            // configuration.
            ImageLoader.getInstance().init(config);

            // hide the logs
            L.disableLogging();
        } catch (Throwable throwable) {
            // initialize as default way
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            Debug_AdLog.e(throwable);
        }

    }

    /**
     * exit this app
     */
    public void applicationExit() {
        // If any step throws, every later step, System.exit included, is skipped and the error is
        // only logged.
        try {
            // end all activities
            AppManager.getInstance().appExit(this);

            // close the database connection
            DBHelper_Cache.getInstance(this).close();

            // clear and release the memory, help the system.
            ImageLoader.getInstance().clearMemoryCache();

            // Status 0 ends the whole process, not just the activities finished above.
            System.exit(0);
        } catch (Throwable throwable) {
            Debug_AdLog.e(throwable);
        }
    }
}
