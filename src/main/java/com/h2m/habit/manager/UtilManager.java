package com.h2m.habit.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Small helpers shared by the screens: logging, colours, the app version and the file of the
 * background picked from the gallery.
 */
public class UtilManager {
    private static UtilManager m_instance;

    public static UtilManager getInstance() {
        if (m_instance == null) {
            m_instance = new UtilManager();
        }
        return m_instance;
    }

    public static void ELog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    public String getAppVersionString(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (version == null) {
                return "";
            } else {
                return version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The file that keeps the background image picked from the gallery.
     */
    public String getBGFilePath(Context context) {
        return new File(context.getFilesDir(), "background_bg.jpg").getAbsolutePath();
    }
}
