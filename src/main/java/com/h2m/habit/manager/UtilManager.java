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
     * Compares two dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.0".
     * A missing part, or one without digits, counts as 0. The sign follows String.compareTo.
     */
    public int compareVersion(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int cmp = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        } else {
            return Long.parseLong(digits);
        }
    }

    /**
     * The file that keeps the background image picked from the gallery.
     */
    public String getBGFilePath(Context context) {
        return new File(context.getFilesDir(), "background_bg.jpg").getAbsolutePath();
    }
}
