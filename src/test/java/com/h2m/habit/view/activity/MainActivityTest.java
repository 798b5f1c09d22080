/*
 * Runs MainActivity through Robolectric and checks main-screen behaviour against the database and
 * the screen's own adapters. It covers first-start seeding, swipes that complete and undo a habit,
 * drag reordering, the day strip and PopupCalendar, a resume on a later day, and the back-key
 * prompts. Each test gets its screen from start, which sets the activity up and drains the main
 * looper so posted work has run. Today's cell in the day strip is always looked up at index day of
 * month minus 1.
 */
package com.h2m.habit.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.HabitListAdapter;
import com.h2m.habit.manager.DBManager;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.model.Common.DayData;
import com.h2m.habit.view.popup.PopupCalendar;
import com.h2m.habit.view.popup.PopupNotice;
import com.h2m.habit.view.popup.PopupSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.h2m.habit.Screens.answer;
import static com.h2m.habit.Screens.back;
import static com.h2m.habit.Screens.dragDown;
import static com.h2m.habit.Screens.drawnOffset;
import static com.h2m.habit.Screens.swipe;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, each run through MainActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static DBManager db() {
        return MApp.getMAppContext().getDatabase();
    }

    private static HabitListAdapter habits(MainActivity activity) {
        return (HabitListAdapter) ((RecyclerView) activity.findViewById(R.id.listHabit)).getAdapter();
    }

    /**
     * Linear scan for eventId's adapter position, or -1 when it is not listed.
     */
    private static int position(MainActivity activity, int eventId) {
        for (int i = 0; i < habits(activity).getItemCount(); i++) {
            if (habits(activity).getItem(i).eventID == eventId) return i;
        }
        return -1;
    }

    /**
     * Pops the next intent the activity started, or null when none is left; each call consumes
     * one.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartSeedsGuideAndShowsToday() {
        MainActivity activity = start();

        // First start makes two categories and lists five habits for today.
        Cursor categories = db().fetchAllCategory();
        assertEquals(2, categories.getCount());
        categories.close();
        assertEquals(5, habits(activity).getItemCount());

        // The first started screen is the guide notice, with the guide title as its PopupTitle
        // extra.
        Intent notice = nextStarted(activity);
        assertEquals(PopupNotice.class.getName(), notice.getComponent().getClassName());
        assertEquals(activity.getString(R.string.firstscreen_guide_title), notice.getStringExtra("PopupTitle"));

        Calendar today = Calendar.getInstance();
        RecyclerView strip = activity.findViewById(R.id.listCalendar);
        // One strip cell per day of the current month, so today is cell DATE - 1; on the 15th that
        // is cell 14.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), strip.getAdapter().getItemCount());
        DayData day = activity.calendarAdapter.getItem(today.get(Calendar.DATE) - 1);
        assertTrue(day.is_today && day.is_selected);
        // Today's state is 1 with nothing done yet; the swipe test sees it become 2 after one
        // completion.
        assertEquals(1, day.state);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutAdBottomView).getVisibility());

        // A second start seeds nothing more and shows no guide notice again.
        MainActivity again = start();
        assertEquals(5, habits(again).getItemCount());
        Intent next = nextStarted(again);
        // The second start may start nothing at all, so null passes as well as any screen other
        // than the notice.
        assertTrue(next == null || !PopupNotice.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void swipesCompleteAndUndoHabits() {
        MainActivity activity = start();
        int eventId = habits(activity).getItem(0).eventID;

        swipe(activity, R.id.listHabit, 0, true);
        // Swiping row 0 completes its habit, so today's progressComplete reads 1.
        assertEquals(1, db().progressComplete(eventId, new Date()));
        // The done habit moves below the open ones, drawn in place, and the day is partly done.
        assertEquals(4, position(activity, eventId));
        assertEquals(0f, drawnOffset(activity, R.id.listHabit, 4), 0f);
        assertEquals(2, activity.calendarAdapter.getItem(Calendar.getInstance().get(Calendar.DATE) - 1).state);

        // A second swipe on the same row undoes it.
        swipe(activity, R.id.listHabit, 4, false);
        // Undoing from position 4 brings today's progress back to 0, the row's offset to 0
        // wherever it now sits, and the day's state back to 1.
        assertEquals(0, db().progressComplete(eventId, new Date()));
        assertEquals(0f, drawnOffset(activity, R.id.listHabit, position(activity, eventId)), 0f);
        assertEquals(1, activity.calendarAdapter.getItem(Calendar.getInstance().get(Calendar.DATE) - 1).state);
    }

    @Test
    public void draggingSwapsOrderInTheDatabase() {
        MainActivity activity = start();
        int first = habits(activity).getItem(0).eventID;
        int second = habits(activity).getItem(1).eventID;

        // A restarted screen reloads the order from the database, so the swap only shows there if
        // the drag was saved.
        dragDown(activity, R.id.listHabit, 0, 1);

        MainActivity restarted = start();
        assertEquals(second, habits(restarted).getItem(0).eventID);
        assertEquals(first, habits(restarted).getItem(1).eventID);
    }

    @Test
    public void dayStripCalendarPopupAndTodayLabel() {
        MainActivity activity = start();
        Calendar today = Calendar.getInstance();
        // Picks another day of this month: the 2nd when today is the 1st, otherwise the 1st.
        int otherDay = today.get(Calendar.DATE) == 1 ? 2 : 1;

        // Tapping an earlier day of the strip lists that day's habits: the guide habits start today.
        RecyclerView strip = activity.findViewById(R.id.listCalendar);
        // Measure and layout create the view holders that findViewHolderForAdapterPosition
        // returns; the wide layout keeps the early cells laid out.
        strip.measure(0, 0);
        strip.layout(0, 0, 10000, 200);
        strip.findViewHolderForAdapterPosition(otherDay - 1).itemView.performClick();
        assertEquals(otherDay, activity.selectedCalendar.get(Calendar.DATE));
        // An earlier day lists 0 habits; only when today is the 1st is the other day later, and
        // then all 5 are listed.
        assertEquals(otherDay < today.get(Calendar.DATE) ? 0 : 5, habits(activity).getItemCount());

        // PopupCalendar: next month, pick a day, confirm; the main screen moves there.
        activity.findViewById(R.id.btnRight).performClick();
        // Skips any other start requests the screen made until the PopupCalendar one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        while (!PopupCalendar.class.getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        PopupCalendar popup = Robolectric.buildActivity(PopupCalendar.class, request.intent).setup().get();
        popup.findViewById(R.id.btnMonthRight).performClick();
        RecyclerView grid = popup.findViewById(R.id.listCalendar);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DATE, 1);
        // Cell of the 1st of next month with the grid's first column taken as Sunday; a month
        // starting on Wednesday, DAY_OF_WEEK 4, puts it at cell 3.
        int cell = next.get(Calendar.DAY_OF_WEEK) - 1;
        grid.findViewHolderForAdapterPosition(cell).itemView.performClick();
        popup.findViewById(R.id.btnConfirm).performClick();
        // Confirm returns RESULT_OK; after back, the main screen sits on the 1st of next month
        // with the 5 guide habits listed.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        back(activity, popup);
        assertEquals(next.get(Calendar.MONTH), activity.selectedCalendar.get(Calendar.MONTH));
        assertEquals(1, activity.selectedCalendar.get(Calendar.DATE));
        assertEquals(5, habits(activity).getItemCount());

        // The today label moves the selection back to today's month and date and marks today's
        // strip cell selected.
        activity.findViewById(R.id.textToday).performClick();
        assertEquals(today.get(Calendar.MONTH), activity.selectedCalendar.get(Calendar.MONTH));
        assertEquals(today.get(Calendar.DATE), activity.selectedCalendar.get(Calendar.DATE));
        assertTrue(activity.calendarAdapter.getItem(today.get(Calendar.DATE) - 1).is_selected);
    }

    @Test
    public void resumedOnALaterDayShowsThatDayAsToday() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The screen as it was left yesterday, then brought back today.
        activity.todayCalendar.add(Calendar.DATE, -1);
        // refreshData redraws the strip from the moved-back day before the screen is paused and
        // resumed.
        activity.refreshData();
        controller.pause().resume();

        Calendar today = Calendar.getInstance();
        // On resume the screen compares its stored today with the clock and moves both
        // todayCalendar and the strip's today cell forward.
        assertEquals(today.get(Calendar.DATE), activity.todayCalendar.get(Calendar.DATE));
        assertTrue(activity.calendarAdapter.getItem(today.get(Calendar.DATE) - 1).is_today);
    }

    @Test
    public void backKeyCountsExitsForReviewAndRecommendPrompts() {
        MainActivity activity = start();
        // Drops the guide notice so the next intent read is the store link.
        nextStarted(activity);
        // With review_count at 9, back brings up the PopupSelection with request 1054, and "yes"
        // opens app_url with ACTION_VIEW and closes the screen.
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 9);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(activity, PopupSelection.class, 1054, R.id.btnPopupFirst);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.app_url), store.getDataString());
        assertTrue(activity.isFinishing());

        MainActivity other = start();
        // With review_count at 14 the prompt uses request 1055, and "yes" starts a chooser whose
        // wrapped share intent carries getMessage as its text.
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 14);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(other, PopupSelection.class, 1055, R.id.btnPopupFirst);
        Intent chooser = nextStarted(other);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(other.getMessage(), share.getStringExtra(Intent.EXTRA_TEXT));

        // Any other count just closes the screen.
        MainActivity third = start();
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 11);
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(third.isFinishing());
        // The stored 11 becomes 12, so each back press adds one to review_count.
        assertEquals(12, MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0));
    }
}
