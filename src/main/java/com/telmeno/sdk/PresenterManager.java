/*
 * Creates presenter objects from a simple class name in the com.telmeno.sdk.mvp.presenter package.
 * The first getInstance call builds the singleton, which copies a dex file from assets into app
 * storage and builds a DexClassLoader over it. Later calls only replace the stored Context when a
 * non-null one is given. getPresenter loads the class with Class.forName, which uses this class's
 * own loader, and instantiates it through its no-argument constructor, returning null on failure.
 */
package com.telmeno.sdk;

import android.content.Context;
import android.os.Looper;

import com.telmeno.sdk.ui.FileUitl;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MgLog;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PresenterManager {
    private static Context mContext;
    private static PresenterManager instance;
    private static DexClassLoader dexClassLoader;

    public static synchronized PresenterManager getInstance(Context context) {
        MgLog.msg("get instance");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MgLog.msg("实例化失败，未在主线程调用");
        }
        if (instance == null) instance = new PresenterManager(context);
        if (context != null) mContext = context;
        return instance;
    }

    private PresenterManager(Context context) {
        mContext = context;
        //定义DexClassLoader
        //第一个参数：jar/zip的所在路径，第二个参数：解压目录，第三个参数：native库目录，第四个参数：父classLoader
        String dirStr = context.getFilesDir().getAbsolutePath() + File.separator + Constants.FILE_PATH;
        // The copy runs before the loader is built, so the dex path exists when DexClassLoader
        // opens it.
        FileUitl.assestCopyTo(true, mContext, dirStr + File.separator + Constants.DEX_NAME);
        String path = dirStr + File.separator + Constants.DEX_NAME;
        mContext.getDir("dex", Context.MODE_PRIVATE);
        //加载jar文件或zip文件
        dexClassLoader = new DexClassLoader(path, mContext.getCacheDir().getAbsolutePath(), mContext.getCacheDir().getAbsolutePath().replace("/cache", "/lib"), mContext.getClassLoader());
    }

    public Object getPresenter(String presenterName) {
        // For "LoginUserNameFragmentPresenter" this gives
        // "com.telmeno.sdk.mvp.presenter.LoginUserNameFragmentPresenter".
        String className = "com.telmeno.sdk.mvp.presenter." + presenterName;
        MgLog.msg("SDK Plugin: " + className);
        try {
                Class<?> clazz = Class.forName(className);
                MgLog.msg("dexClassLoader loadClass: skip for debug mode");
                return clazz.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MgLog.msg("SDK Plugin: ClassNotFoundException");
        } catch (InstantiationException e) {
            e.printStackTrace();
            MgLog.msg("SDK Plugin: InstantiationException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            MgLog.msg("SDK Plugin: IllegalAccessException");
        }
        return null;
    }

}
