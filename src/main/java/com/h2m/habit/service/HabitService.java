/*
 * Keeps a screen-off listener alive for as long as the service runs and turns each screen-off
 * broadcast into a launch of the first screen, after checking two stored preferences. onCreate
 * registers the receiver, onDestroy unregisters it, and showFirstscreen holds both checks; the
 * service offers no binding.
 */
package com.h2m.habit.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.h2m.habit.MApp;
import com.h2m.habit.view.activity.FirstscreenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs in the background and opens the first screen each time the screen turns off, unless the
 * lock screen is switched off ("lockscreen") or hidden for today ("lockscreen_tmp").
 */
public class HabitService extends Service {

    /**
     * Created in onCreate and set back to null in onDestroy, so the null check there unregisters
     * it at most once.
     */
    BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // ACTION_SCREEN_OFF is delivered only to receivers registered at run time.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    showFirstscreen();
                }
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // instance registers the receiver again in onCreate.
        return START_STICKY;
    }

    public void showFirstscreen() {
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
            return;
        }
        // "lockscreen_tmp" is compared as text with today's date in this yyyy-MM-dd form, so the
        // screen stays hidden only on the day that was stored; any other stored value, or none,
        // lets it show.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        if (MApp.getMAppContext().getDataManager().getPrefString("lockscreen_tmp", "").contentEquals(sdf.format(new Date()))) {
            return;
        }
        Intent intent = new Intent(this, FirstscreenActivity.class);
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
