/*
 * Each test starts from a fresh MainActivity and drives HabitAddActivity and its number pads
 * through the Screens helpers. Saved habits are checked in two places: in the main list through
 * habit, and directly in the database through scheduled, which asks DBManager which habits fall on
 * a day. The repeat rules are tested that second way. open pairs started with launch, and save
 * clicks save and then passes the result back to the main screen, so that the list reloads.
 * Request codes are 1013 for add, 1998 for the target pad, 1997 for the interval pad and 1056 for
 * the all-done popup.
 */
package com.h2m.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.h2m.habit.Screens.back;
import static com.h2m.habit.Screens.idle;
import static com.h2m.habit.Screens.launch;
import static com.h2m.habit.Screens.row;
import static com.h2m.habit.Screens.started;
import static com.h2m.habit.Screens.swipe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.container.list.HabitListAdapter;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.model.Common.EventData;
import com.h2m.habit.view.activity.HabitAddActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.popup.PopupComplete;
import com.h2m.habit.view.popup.PopupNumberPad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adding habits from the main screen (job 6), the repeat rules as HabitAddActivity stores them,
 * and the all-done popup at the end of job 2. The static helpers serve HabitMenuMemoTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitAddTest {
    /**
     * Replaced in setUp before every test.
     */
    MainActivity main;

    @Before
    public void setUp() {
        main = startMain();
    }

    static MainActivity startMain() {
        // Static handoff fields live for the whole JVM, so they are cleared here to keep values
        // left by an earlier test from reaching this one.
        DataManager.eventData = null;
        DataManager.categoryData = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start's guide notice and any other started screen are not part of these jobs.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Starts the screen that from asked for, after checking its class and request code. */
    static <T extends Activity> T open(Activity from, Class<T> cls, int requestCode) {
        // Fails unless from requested cls with requestCode, then starts that screen from the
        // request.
        return launch(cls, started(from, cls, requestCode));
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when the view has a click listener, so a view left
        // unwired fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    static HabitListAdapter habits(MainActivity main) {
        return (HabitListAdapter) ((RecyclerView) main.findViewById(R.id.listHabit)).getAdapter();
    }

    /**
     * Returns the first row with the name, or null when none matches, which
     * backWithoutSavingStoresNothing relies on.
     */
    static EventData habit(MainActivity main, String name) {
        HabitListAdapter adapter = habits(main);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).eventName.equals(name)) return adapter.getItem(i);
        }
        return null;
    }

    /** Taps a row of a list as the user does, after the list has laid out its rows. */
    static void tapRow(Activity activity, int listId, int position) {
        // Idling first lets the list lay out its rows, so row can find the view holder at that
        // position.
        idle();
        assertTrue(row(activity, listId, position).itemView.performClick());
    }

    static void tapHabit(MainActivity main, String name) {
        // The index is taken from the adapter's full data list and then tapped as a row.
        tapRow(main, R.id.listHabit, habits(main).getAllData().indexOf(habit(main, name)));
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Whether DBManager's date matching puts the named habit on the given day. */
    static boolean scheduled(String name, Calendar day) {
        // Column 2 of each returned row is the habit name.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchEventFromDate(0, day.getTime());
        boolean found = false;
        while (cursor.moveToNext()) found |= cursor.getString(2).equals(name);
        cursor.close();
        return found;
    }

    static Calendar daysFromToday(int days) {
        // Keeps the current time of day and moves only the date.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar;
    }

    HabitAddActivity openAdd(String name) {
        click(main, R.id.layoutAdd);
        HabitAddActivity add = open(main, HabitAddActivity.class, 1013);
        ((EditText) add.findViewById(R.id.editName)).setText(name);
        return add;
    }

    void save(HabitAddActivity add) {
        click(add, R.id.btnSave);
        back(main, add);
    }

    @Test
    public void addHabitWithTargetShowsInTodaysList() {
        HabitAddActivity add = openAdd("");
        click(add, R.id.btnSave);
        assertEquals(add.getString(R.string.habit_add_name_err), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.editName)).setText("Stretch");
        click(add, R.id.btnTarget);
        PopupNumberPad pad = open(add, PopupNumberPad.class, 1998);
        // The pad opens with the current target, 1.
        assertEquals(1, pad.getIntent().getIntExtra(PopupNumberPad.POPUP_SELECTED_NUM, 0));
        // One delete empties the field, and confirming an empty field is refused with a toast.
        click(pad, R.id.btnLockDelete);
        click(pad, R.id.btnConfirm);
        assertEquals(pad.getString(R.string.number_pad_input_err), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        // Ten digits are more than a number can hold: refused with the same message.
        for (int i = 0; i < 10; i++) click(pad, R.id.btnLockNum3);
        ShadowToast.reset();
        click(pad, R.id.btnConfirm);
        assertEquals(pad.getString(R.string.number_pad_input_err), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        // Nine deletes leave a single "3", which is accepted.
        for (int i = 0; i < 9; i++) click(pad, R.id.btnLockDelete);
        click(pad, R.id.btnConfirm);
        back(add, pad);
        assertEquals("3", ((Button) add.findViewById(R.id.btnTarget)).getText().toString());
        save(add);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        EventData stretch = habit(main, "Stretch");
        assertEquals(3, stretch.repeatNum);
        assertEquals(0, stretch.progress);
        assertEquals(day(new Date()), stretch.startDate);
        // A new habit with no repeat choice also falls on tomorrow.
        assertTrue(scheduled("Stretch", daysFromToday(1)));
    }

    @Test
    public void backWithoutSavingStoresNothing() {
        HabitAddActivity add = openAdd("Never");
        click(add, R.id.btnBack);
        back(main, add);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        assertEquals(null, habit(main, "Never"));
        // Nothing was stored, so even today has no match.
        assertFalse(scheduled("Never", daysFromToday(0)));
    }

    @Test
    public void everyTwoDaysMatchesStartDayAndEverySecondDay() {
        HabitAddActivity add = openAdd("Swim");
        click(add, R.id.btnRepeatInterval);
        PopupNumberPad pad = open(add, PopupNumberPad.class, 1997);
        // The interval pad opens at 2, and confirming keeps it. Counting from the start day: days
        // 0 and 2 match, days 1 and 3 do not, and days before the start never match.
        assertEquals(2, pad.getIntent().getIntExtra(PopupNumberPad.POPUP_SELECTED_NUM, 0));
        click(pad, R.id.btnConfirm);
        back(add, pad);
        save(add);

        assertTrue(habit(main, "Swim") != null);
        assertTrue(scheduled("Swim", daysFromToday(0)));
        assertFalse(scheduled("Swim", daysFromToday(1)));
        assertTrue(scheduled("Swim", daysFromToday(2)));
        assertFalse(scheduled("Swim", daysFromToday(3)));
        assertFalse(scheduled("Swim", daysFromToday(-2)));
    }

    @Test
    public void chosenWeekdaysMatchOnlyThoseDays() {
        HabitAddActivity add = openAdd("Gym");
        click(add, R.id.btnRepeatWeekday);
        click(add, R.id.btnSave);
        // Weekday repeat with no day ticked is refused at save.
        assertEquals(add.getString(R.string.habit_add_weekday_err), ShadowToast.getTextOfLatestToast());
        ((CheckBox) add.findViewById(R.id.checkMon)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.checkThu)).setChecked(true);
        save(add);

        // Seven consecutive days cover each weekday exactly once.
        for (int i = 0; i < 7; i++) {
            Calendar day = daysFromToday(i);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            assertEquals("day " + i, weekday == Calendar.MONDAY || weekday == Calendar.THURSDAY, scheduled("Gym", day));
        }
    }

    @Test
    public void completingLastHabitOpensPopupCompleteWhoseAnswerSetsLockscreenTmp() {
        HabitListAdapter adapter = habits(main);
        int open = adapter.getItemCount();
        assertTrue(open > 0);
        for (int i = 0; i < open; i++) {
            // The all-done popup must not open before the last open habit is completed.
            assertTrue(shadowOf(main).peekNextStartedActivityForResult() == null);
            swipe(main, R.id.listHabit, 0, true);
        }
        PopupComplete complete = open(main, PopupComplete.class, 1056);
        click(complete, R.id.btnPopupFirst);
        back(main, complete);
        assertEquals(day(new Date()), MApp.getMAppContext().getDataManager().getPrefString("lockscreen_tmp", null));

        // Undoing one habit and completing it again reopens the popup, and its second button
        // stores an empty "lockscreen_tmp".
        swipe(main, R.id.listHabit, 0, false);
        swipe(main, R.id.listHabit, 0, true);
        complete = open(main, PopupComplete.class, 1056);
        click(complete, R.id.btnPopupSecond);
        back(main, complete);
        assertEquals("", MApp.getMAppContext().getDataManager().getPrefString("lockscreen_tmp", null));
    }
}
