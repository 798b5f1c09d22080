/*
 * Keeps one lazily created shared object that holds an Android Context and reads and writes typed
 * values in a single private SharedPreferences file. It also has static slots for the selected
 * date and for category, event and memo data. setContext must run before any preference method,
 * because each one reaches the file through the stored Context and would hit a
 * NullPointerException while it is null.
 */
package com.h2m.habit.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.h2m.habit.R;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.model.Common.EventData;
import com.h2m.habit.model.Common.MemoData;

import java.util.Date;

public class DataManager {
    private static DataManager m_instance;
    private Context m_context;

    /**
     * These fields are static, so all code shares them whether or not the instance exists. Each
     * one is null until some caller assigns it.
     */
    public static Date selectedDate;

    public static CategoryData categoryData;
    public static EventData eventData;
    public static MemoData memoData;

    private DataManager() { }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static DataManager getInstance() {
        if (m_instance == null) {
            m_instance = new DataManager();
        }
        return m_instance;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Set Get
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setContext(Context context) {
        m_context = context;
    }
    public Context getContext() {
        return m_context;
    }

    public void setPrefBoolean( String key, boolean value ) {
        // The file name comes from the app_label string resource, so changing that resource's text
        // points every getter and setter at a new, empty file. apply() updates the in-memory
        // values at once and writes them to disk in the background.
        SharedPreferences.Editor editor = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public void setPrefInteger( String key, int value ) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public void setPrefLong( String key, long value ) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public void setPrefString( String key, String value ) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns the second argument when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public boolean getPrefBoolean( String key, boolean value ) {
        return getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).getBoolean(key, value);
    }
    public int getPrefInteger( String key, int value ) {
        return getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).getInt(key, value);
    }
    public long getPrefLong( String key, long value ) {
        return getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).getLong(key, value);
    }
    public String getPrefString( String key, String value ) {
        return getContext().getSharedPreferences(m_context.getString(R.string.app_label), Context.MODE_PRIVATE).getString(key, value);
    }
}
