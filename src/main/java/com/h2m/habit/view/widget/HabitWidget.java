/*
 * Runs the habit widget on the home screen. updateAppWidget builds its full layout: it wires the
 * home and add buttons to MainActivity, binds the list to HabitRemoteViewsService and sets a
 * LIST_ACTION broadcast template that row taps fill in. onReceive handles those taps by advancing
 * the tapped event's completion for today in the database. It then tells every widget to reload
 * its list and refreshes the guide text. LIST_REFRESH_LOAD and the system's update broadcast both
 * rebuild every widget through updateAllWidget.
 */
package com.h2m.habit.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.view.View;
import android.widget.RemoteViews;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.view.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class HabitWidget extends AppWidgetProvider {

    /**
     * Action of the broadcast fired when a list row is tapped; its extras come from
     * HabitRemoteViewFactory's fill-in intent.
     */
    public static final String LIST_ACTION = "com.h2m.habit.LIST_ACTION";
    /**
     * Action that makes onReceive rebuild every widget in full.
     */
    public static final String LIST_REFRESH_LOAD = "com.h2m.habit.LIST_REFRESH_LOAD";
    /**
     * Set on the add-button intent, which also keeps its PendingIntent distinct from the home
     * button's, since both use request code 0.
     */
    public static final String ADD_ACTION = "com.h2m.habit.ADD_ACTION";

    /**
     * Extra keys written by HabitRemoteViewFactory and read back in onReceive.
     */
    public static final String LIST_EVENT_ID = "com.h2m.habit.LIST_EVENT_ID";
    public static final String LIST_EVENT_REPEAT = "com.h2m.habit.LIST_EVENT_REPEAT";
    public static final String LIST_EVENT_PROGRESS = "com.h2m.habit.LIST_EVENT_PROGRESS";

    /**
     * Rebuilds one widget's entire layout and pushes it with updateAppWidget, replacing what the
     * host held for that widget.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        UtilManager.ELog("HabitWidget", "updateAppWidget");

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_habit);

        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        views.setOnClickPendingIntent(R.id.btnHome, launchPendingIntent);

        Intent addIntent = new Intent(context, MainActivity.class);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        addIntent.setAction(ADD_ACTION);
        PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, addIntent, 0);
        views.setOnClickPendingIntent(R.id.btnAdd, addPendingIntent);

        Intent intent = new Intent(context, HabitRemoteViewsService.class);
        views.setRemoteAdapter(R.id.listHabit, intent);

        // Rows of a collection share one broadcast template set here; each row's fill-in intent
        // adds its extras, and FLAG_UPDATE_CURRENT keeps the existing PendingIntent updated rather
        // than creating another.
        Intent listIntent = new Intent(context, HabitWidget.class);
        listIntent.setAction(LIST_ACTION);
        PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.listHabit, listPendingIntent);

        // Makes the factory reload so the list matches the database at the time of this rebuild.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listHabit);

        // Guide Text Visibile
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get( Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        Date today = mCalendar.getTime();

        // Repeats the factory's filter to count today's events whose progress is below the repeat
        // count; column 0 is the event ID and column 7 the repeat count, as in the factory.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchEventFromDate(0, today);
        int cursorLength = cursor.getCount();
        int incompleteCnt = 0;
        for(int i=0;i<cursorLength; i++) {
            cursor.moveToNext();
            int nEventID = cursor.getInt(0);
            int nEventRepeat = cursor.getInt(7);

            int nEventProgress = MApp.getMAppContext().getDatabase().progressComplete(nEventID, today);

            if (nEventProgress < nEventRepeat)
                incompleteCnt++;
        }

        cursor.close();

        // The guide text shows only when no event is left open, which is also when the list has no
        // rows.
        if (incompleteCnt == 0)
            views.setViewVisibility(R.id.textGuide, View.VISIBLE);
        else
            views.setViewVisibility(R.id.textGuide, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Looks up every placed instance of this widget and rebuilds each one.
     */
    public void updateAllWidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int ids[] = widgetManager.getAppWidgetIds(new ComponentName(context, HabitWidget.class));

        for(int appWidgetId : ids) {
            updateAppWidget(context, widgetManager, appWidgetId);
        }
    }

    /**
     * Ignores appWidgetIds and rebuilds all instances, so an update for one widget refreshes the
     * others too.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        UtilManager.ELog("HabitWidget", "onUpdate:" + new Date());
        updateAllWidget(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Standard widget actions fall through to super.onReceive at the end, which dispatches them to
     * onUpdate and the other callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        UtilManager.ELog("HabitWidget", "onReceive:" + intent.getAction());

        // An intent without an action is handed straight to the base class.
        if(intent.getAction() == null) {
            super.onReceive(context, intent);
            return;
        }


        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get( Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        Date today = mCalendar.getTime();

        if(intent.getAction().equals(LIST_ACTION)) {
            int eventID = intent.getIntExtra(LIST_EVENT_ID, 0);

            // ID 0 is the default when the extra is absent, so such a broadcast changes nothing.
            if(eventID != 0)
            {
                // Missing repeat and progress both default to -1, which makes them equal and lands
                // in the empty completed branch below.
                int eventRepeat = intent.getIntExtra(LIST_EVENT_REPEAT, -1);
                int eventProgress = intent.getIntExtra(LIST_EVENT_PROGRESS, -1);

                // 미완료 일 경우
                if(eventRepeat > eventProgress)
                {
                    // An open event gains one step. With no completion row for today yet
                    // (completeID below 0), a new one is created with 1 and the repeat count.
                    // Otherwise progress goes to eventProgress + 1, so 1 of 3 becomes 2.
                    int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventID, today);
                    if(completeID < 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        MApp.getMAppContext().getDatabase().createComplete(eventID, 1, eventRepeat, sdf.format(today));
                    }
                    else
                        MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventProgress + 1, -1, null);
                }
                // 완료 일 경우
                else if(eventRepeat == eventProgress)
                {
                }
                // 진행 값이 반복 횟수를 넘은 경우
                else
                {
                    // Progress above the repeat count is set back to the repeat count, so 5 of 3
                    // becomes 3, when a completion row exists.
                    int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventID, today);
                    if(completeID > 0)
                        MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventRepeat, -1, null);
                }

                // 진동 처리
                if(MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true)) {
                    // Vibrates for 100 milliseconds unless the vibration preference is off; the
                    // preference defaults to on.
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }

                // Guide Text Visibile
                Cursor cursor = MApp.getMAppContext().getDatabase().fetchEventFromDate(0, today);
                // Same open-event count as in updateAppWidget, taken after the database change so
                // the guide text reflects the tap.
                int cursorLength = cursor.getCount();
                int incompleteCnt = 0;
                for (int i = 0; i < cursorLength; i++) {
                    cursor.moveToNext();
                    int nEventID = cursor.getInt(0);
                    int nEventRepeat = cursor.getInt(7);

                    int nEventProgress = MApp.getMAppContext().getDatabase().progressComplete(nEventID, today);

                    if (nEventProgress < nEventRepeat)
                        incompleteCnt++;
                }
                cursor.close();

                // A fresh layout carrying only the guide visibility; partiallyUpdateAppWidget
                // below merges it into each widget, keeping the adapter and click intents set by
                // updateAppWidget.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_habit);

                if (incompleteCnt == 0)
                    views.setViewVisibility(R.id.textGuide, View.VISIBLE);
                else
                    views.setViewVisibility(R.id.textGuide, View.GONE);

                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                int appWidgetIds[] = widgetManager.getAppWidgetIds(new ComponentName(context, HabitWidget.class));
                // Notifying every widget instance makes each factory's onDataSetChanged reload the
                // list, so the tapped row drops out once it reaches its repeat count.
                widgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listHabit);
                widgetManager.partiallyUpdateAppWidget(appWidgetIds, views);
            }
        }
        else if(intent.getAction().equals(LIST_REFRESH_LOAD))
        {
            // Full rebuild of every widget, the same path onUpdate takes.
            updateAllWidget(context);
        }


        // Passes every action on, so this also handles the system's update, enable and disable
        // broadcasts.
        super.onReceive(context, intent);
    }


}
