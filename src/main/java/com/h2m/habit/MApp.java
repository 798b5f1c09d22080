package com.h2m.habit;

import android.app.Application;
import android.graphics.Typeface;
import android.widget.TextView;

import com.h2m.habit.manager.DBManager;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;

/**
 * The Application: holds the preferences manager, the opened database and the typefaces of the
 * font chosen in "selected_font".
 */
public class MApp extends Application {
    private static MApp mAppContext;

    private DBManager database;
    private Typeface normalFont, boldFont;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        DataManager.getInstance().setContext(this);
        setBaseFont();
    }

    /**
     * Called only in emulated process environments; closing the database lets the next
     * Application instance open its own.
     */
    @Override
    public void onTerminate() {
        if (database != null) {
            database.close();
            database = null;
        }
        super.onTerminate();
    }

    public static MApp getMAppContext() {
        return mAppContext;
    }

    public DataManager getDataManager() {
        return DataManager.getInstance();
    }

    public DBManager getDatabase() {
        if (database == null) {
            database = DBManager.getInstance(this);
            database.open();
        }
        return database;
    }

    /**
     * Loads the regular and bold typefaces of the font id stored in "selected_font" (0 to 8).
     * Only Noto has a bold file; the other fonts use their regular file for bold text.
     */
    public void setBaseFont() {
        String regular;
        String bold = null;
        switch (getDataManager().getPrefInteger("selected_font", Definition.FONT_NOTO)) {
            case Definition.FONT_MYUNGJO: regular = Definition.FONT_NANUMMYUNGJO_REGULAR; break;
            case Definition.FONT_HANNA: regular = Definition.FONT_HANNA_REGULAR; break;
            case Definition.FONT_YEONSUNG: regular = Definition.FONT_YEONSUNG_REGULAR; break;
            case Definition.FONT_JUA: regular = Definition.FONT_JUA_REGULAR; break;
            case Definition.FONT_DOHYUN: regular = Definition.FONT_DOHYUN_REGULAR; break;
            case Definition.FONT_GODO: regular = Definition.FONT_GODO_REGULAR; break;
            case Definition.FONT_JALNAN: regular = Definition.FONT_JALNAN_REGULAR; break;
            case Definition.FONT_ONGOTHIC: regular = Definition.FONT_ONGOTHIC_REGULAR; break;
            default:
                regular = Definition.FONT_NOTO_REGULAR;
                bold = Definition.FONT_NOTO_BOLD;
                break;
        }
        normalFont = Typeface.createFromAsset(getAssets(), regular);
        if (bold == null) {
            boldFont = normalFont;
        } else {
            boldFont = Typeface.createFromAsset(getAssets(), bold);
        }
    }

    public void setNormalFontToView(TextView... views) {
        setFontToView(normalFont, views);
    }

    public void setBoldFontToView(TextView... views) {
        setFontToView(boldFont, views);
    }

    private void setFontToView(Typeface typeface, TextView... views) {
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}
