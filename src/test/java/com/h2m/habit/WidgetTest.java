/*
 * Places HabitWidget on Robolectric's widget host before MainActivity first runs, then checks how
 * the widget's views, its HabitRemoteViewFactory rows and its list broadcasts follow the app's
 * data. The first test goes from an empty widget through seeding, completing one habit by
 * broadcast, and the + button that reaches the add screen through MainActivity. The second checks
 * that + pressed while the All habits entry is picked saves the new habit into the first listed
 * category.
 */
package com.h2m.habit;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h2m.habit.view.activity.HabitAddActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.popup.PopupSideMenu;
import com.h2m.habit.view.widget.HabitRemoteViewFactory;
import com.h2m.habit.view.widget.HabitWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static com.h2m.habit.Screens.back;
import static com.h2m.habit.Screens.idle;
import static com.h2m.habit.Screens.launch;
import static com.h2m.habit.Screens.started;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the home-screen widget, placed before the app's first start, through HabitWidget's own
 * broadcasts and HabitRemoteViewFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetListsOpenHabitsCompletesATappedOneAndFollowsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The host rebuilds the widget from the views it was last sent, as a launcher restart does.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The widget exists before any data, so its first views show the guide text.
        int widgetId = widgets.createWidget(HabitWidget.class, R.layout.widget_habit);
        assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.textGuide).getVisibility());

        // The main screen's first start seeds five habits; leaving it refreshes the widget.
        Robolectric.buildActivity(MainActivity.class).setup().userLeaving();
        idle();
        // Once the habits are seeded, the rebuilt widget views hide the guide text.
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.textGuide).getVisibility());

        // The factory is driven by hand, calling onCreate before asking for rows as a list host
        // would.
        HabitRemoteViewFactory factory = new HabitRemoteViewFactory(app);
        factory.onCreate();
        assertEquals(5, factory.getCount());
        // apply inflates the RemoteViews into a real view so its text and visibility can be read.
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.guide_habit_1_home), ((TextView) row.findViewById(R.id.textContents)).getText().toString());
        // Row 0 is the first guide habit, with its progress text hidden.
        assertEquals(View.GONE, row.findViewById(R.id.textProgress).getVisibility());

        // A row tap: the list's broadcast template filled in with the row's event.
        Cursor c = MApp.getMAppContext().getDatabase().fetchEventFromDate(0, new Date());
        c.moveToFirst();
        int eventID = c.getInt(0);
        c.close();
        // Repeat 1 and progress 0 travel with the event id; after the broadcast, progressComplete
        // for today reads 1.
        app.sendBroadcast(new Intent(app, HabitWidget.class).setAction(HabitWidget.LIST_ACTION)
                .putExtra(HabitWidget.LIST_EVENT_ID, eventID)
                .putExtra(HabitWidget.LIST_EVENT_REPEAT, 1)
                .putExtra(HabitWidget.LIST_EVENT_PROGRESS, 0));
        idle();
        assertEquals(1, MApp.getMAppContext().getDatabase().progressComplete(eventID, new Date()));
        // After reloading, the completed habit drops out, leaving 4 of the 5 rows.
        factory.onDataSetChanged();
        assertEquals(4, factory.getCount());

        // + opens the main screen with the add action, which goes on to the add screen.
        shadowOf(app).clearNextStartedActivities();
        // Started activities were cleared just before, so the next one read is the start from the
        // + tap.
        widgets.getViewFor(widgetId).findViewById(R.id.btnAdd).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(HabitWidget.ADD_ACTION, add.getAction());
        shadowOf(app).clearNextStartedActivities();
        // A new MainActivity built with that ADD_ACTION intent starts HabitAddActivity during
        // setup.
        Robolectric.buildActivity(MainActivity.class, add).setup();
        assertEquals(HabitAddActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetAddUnderAllHabitsSavesIntoARealCategory() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(HabitWidget.class, R.layout.widget_habit);
        // The main screen is left running with the All habits entry picked in the side menu.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        main.findViewById(R.id.btnMenu).performClick();
        PopupSideMenu side = launch(PopupSideMenu.class, started(main, PopupSideMenu.class, 1061));
        side.findViewById(R.id.layoutTotalCategory).performClick();
        back(main, side);

        // The widget's + reaches the running main screen, which opens the add screen.
        shadowOf(app).clearNextStartedActivities();
        widgets.getViewFor(widgetId).findViewById(R.id.btnAdd).performClick();
        // newIntent hands the widget's intent to the running screen instead of a new one, and that
        // screen starts the add screen with request code 1013.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        HabitAddActivity add = launch(HabitAddActivity.class, started(main, HabitAddActivity.class, 1013));
        ((EditText) add.findViewById(R.id.editName)).setText("Walk");
        add.findViewById(R.id.btnSave).performClick();

        // The first listed category's today list ends with the new habit, whose name is in column
        // 2.
        Cursor categories = MApp.getMAppContext().getDatabase().fetchAllCategory();
        categories.moveToFirst();
        Cursor habits = MApp.getMAppContext().getDatabase().fetchEventFromDate(categories.getInt(0), new Date());
        categories.close();
        habits.moveToLast();
        assertEquals("Walk", habits.getString(2));
        habits.close();
    }
}
