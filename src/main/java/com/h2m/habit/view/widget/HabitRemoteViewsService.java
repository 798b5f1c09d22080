/*
 * Gives each widget list binding a fresh HabitRemoteViewFactory built on the application context.
 */
package com.h2m.habit.view.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class HabitRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new HabitRemoteViewFactory(getApplicationContext());
    }
}
