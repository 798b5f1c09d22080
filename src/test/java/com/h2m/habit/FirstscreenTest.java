/*
 * Drives the first screen and its popups under Robolectric with the Screens helpers. started
 * checks which screen a parent requested and with which request code, launch starts that screen
 * from the request, a click stands in for the user, and back delivers the child's result to the
 * parent. Each test first starts MainActivity so that its first start seeds the guide habits, then
 * starts FirstscreenActivity. Steps within a test depend on one another through the shared
 * preferences and database, so their order matters. Request codes tell the popups apart: 1051
 * category, 1056 all-done, 1061 menu, 1062 habit menu, 1073 confirm, 1011 background, 1016 edit.
 */
package com.h2m.habit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.container.list.FHabitListAdapter;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.service.HabitService;
import com.h2m.habit.view.activity.BackgroundActivity;
import com.h2m.habit.view.activity.FirstscreenActivity;
import com.h2m.habit.view.activity.HabitAddActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.popup.PopupCategorySelect;
import com.h2m.habit.view.popup.PopupComplete;
import com.h2m.habit.view.popup.PopupFirstscreenMenu;
import com.h2m.habit.view.popup.PopupHabitMenu;
import com.h2m.habit.view.popup.PopupNotice;
import com.h2m.habit.view.popup.PopupSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.h2m.habit.Screens.answer;
import static com.h2m.habit.Screens.back;
import static com.h2m.habit.Screens.drawnOffset;
import static com.h2m.habit.Screens.idle;
import static com.h2m.habit.Screens.launch;
import static com.h2m.habit.Screens.row;
import static com.h2m.habit.Screens.started;
import static com.h2m.habit.Screens.swipe;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 16 to 18: HabitService opening the first screen, the first screen itself and its menu,
 * after the app's own first start has seeded the guide habits.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstscreenTest {

    /**
     * The same preference store that the activities and HabitService read, so values set here
     * change what they do.
     */
    private static DataManager prefs() {
        return MApp.getMAppContext().getDataManager();
    }

    /**
     * Uses the same pattern as the value the app stores in "lockscreen_tmp", as the assertions
     * comparing the two show.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each start is followed by idle() so that work posted to the main looper finishes before the
     * next step.
     */
    private static FirstscreenActivity startFirstscreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        FirstscreenActivity first = Robolectric.buildActivity(FirstscreenActivity.class).setup().get();
        idle();
        return first;
    }

    /** Picks a row of PopupCategorySelect opened by parent, and hands its answer back. */
    private static void pickCategory(Activity parent, int position) {
        // The request code and flag 1 show the popup was opened in first-screen mode, so position
        // 0 is the all-habits row and stored categories start at position 1.
        ShadowActivity.IntentForResult request = started(parent, PopupCategorySelect.class, 1051);
        assertEquals(1, request.intent.getIntExtra("PopupAddFlag", 0));
        PopupCategorySelect select = launch(PopupCategorySelect.class, request);
        // The tap stores the pick and finishes the popup; back then hands its RESULT_OK to the
        // parent.
        row(select, R.id.listCategory, position).itemView.performClick();
        assertTrue(select.isFinishing());
        back(parent, select);
    }

    @Test
    public void screenOffOpensFirstscreenUnlessOffOrHiddenToday() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating and starting the service sets up its screen-off handling; startCommand passes
        // flags 0 and start id 1.
        ServiceController<HabitService> service = Robolectric.buildService(HabitService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // getNextStartedActivity removes the intent it returns, so each later null check covers
        // only launches made after that point.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the lock screen off, screen-off starts nothing.
        prefs().setPrefBoolean("lockscreen", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs().setPrefBoolean("lockscreen", true);
        // A "lockscreen_tmp" equal to today suppresses the launch even with the lock screen on.
        prefs().setPrefString("lockscreen_tmp", today());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A day hidden earlier no longer counts; a stopped service no longer listens.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The day before today no longer matches, so the launch comes back.
        prefs().setPrefString("lockscreen_tmp", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.getTime()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // After destroy, the service's screen-off handling stops as well.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstscreenListsTodayAndFollowsItsControls() {
        FirstscreenActivity first = startFirstscreen();
        Date now = new Date();
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), text(first, R.id.textWeekday));
        assertEquals(new SimpleDateFormat("MMM d", Locale.ENGLISH).format(now), text(first, R.id.textDate));
        assertEquals(View.GONE, first.findViewById(R.id.layoutGoodWord).getVisibility());
        // The first screen starts HabitService itself, so that it runs even when the screen was
        // opened directly.
        assertEquals(HabitService.class.getName(), shadowOf(first).getNextStartedService().getComponent().getClassName());
        // The guide that the main screen's first start left pending shows once.
        started(first, PopupNotice.class, 0);
        // The guide notice is requested without a result (code 0), and "lockscreen_guide" reads 2
        // afterwards, so it does not show a second time.
        assertEquals(2, prefs().getPrefInteger("lockscreen_guide", 0));

        RecyclerView list = first.findViewById(R.id.listHabit);
        FHabitListAdapter adapter = (FHabitListAdapter) list.getAdapter();
        // Five guide habits from the first start, shown under the guide category.
        assertEquals(5, adapter.getItemCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.guide_habit_category), text(first, R.id.textCategory));

        // Swipe right completes (the habit moves below the open ones), swipe left undoes; the
        // row is drawn back in place each time.
        int eventID = adapter.getItem(0).eventID;
        swipe(first, R.id.listHabit, 0, true);
        // progressComplete reads 1 for this habit today after the right swipe and 0 after the left
        // swipe.
        assertEquals(1, MApp.getMAppContext().getDatabase().progressComplete(eventID, now));
        assertEquals(eventID, adapter.getItem(4).eventID);
        // drawnOffset 0 means the swiped row is not left shifted sideways after the list reorders.
        assertEquals(0f, drawnOffset(first, R.id.listHabit, 4), 0f);
        assertEquals(first.getString(R.string.home_habit_complete), ShadowToast.getTextOfLatestToast());
        swipe(first, R.id.listHabit, 4, false);
        assertEquals(0, MApp.getMAppContext().getDatabase().progressComplete(eventID, now));
        assertEquals(eventID, adapter.getItem(0).eventID);
        assertEquals(0f, drawnOffset(first, R.id.listHabit, 0), 0f);
        assertEquals(first.getString(R.string.home_habit_undo), ShadowToast.getTextOfLatestToast());

        // A tap opens the habit menu; its delete, once confirmed, removes the habit.
        row(first, R.id.listHabit, 0).itemView.performClick();
        // Delete in the habit menu leads to a confirmation (1073), whose first button removes the
        // habit: 5 rows become 4.
        answer(first, PopupHabitMenu.class, 1062, R.id.btnDelete);
        answer(first, PopupSelection.class, 1073, R.id.btnPopupFirst);
        assertEquals(4, adapter.getItemCount());

        // Completing the last open habit opens PopupComplete, whose yes hides the first screen today.
        for (int i = 0; i < 4; i++)
            swipe(first, R.id.listHabit, 0, true);
        answer(first, PopupComplete.class, 1056, R.id.btnPopupFirst);
        assertEquals(today(), prefs().getPrefString("lockscreen_tmp", ""));

        // The category name opens PopupCategorySelect: back changes nothing, a pick is followed.
        first.findViewById(R.id.textCategory).performClick();
        PopupCategorySelect select = launch(PopupCategorySelect.class, started(first, PopupCategorySelect.class, 1051));
        // The all-habits row comes first, then the stored categories, so position 2 below is the
        // second stored category.
        assertEquals(3, ((RecyclerView) select.findViewById(R.id.listCategory)).getAdapter().getItemCount());
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        first.findViewById(R.id.textCategory).performClick();
        pickCategory(first, 2);
        assertEquals(first.getString(R.string.guide_habit_category2), text(first, R.id.textCategory));
        // That category holds no habits, so the list is empty and the guide text shows the
        // no-habit message.
        assertEquals(0, adapter.getItemCount());
        assertEquals(first.getString(R.string.firstscreen_no_habit), text(first, R.id.textGuide));
        first.findViewById(R.id.textCategory).performClick();
        pickCategory(first, 0);
        assertEquals(first.getString(R.string.side_menu_total_category), text(first, R.id.textCategory));
        // Back under all habits: the four left after the delete.
        assertEquals(4, adapter.getItemCount());

        // Release closes and refreshes the widget; home opens the main screen in a new task.
        first.findViewById(R.id.layoutRelease).performClick();
        assertTrue(first.isFinishing());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the list refresh.
        assertEquals("com.h2m.habit.LIST_REFRESH_LOAD", sent.get(sent.size() - 1).getAction());
        // A new instance, because the first one is finishing after release.
        FirstscreenActivity again = Robolectric.buildActivity(FirstscreenActivity.class).setup().get();
        again.findViewById(R.id.layoutHome).performClick();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The main screen opens with CLEAR_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void editUnderAllHabitsKeepsTheHabitsCategory() {
        FirstscreenActivity first = startFirstscreen();
        first.findViewById(R.id.textCategory).performClick();
        // Under all habits the shown category id is 0, while the habit keeps its own category.
        // Saving the edit must keep the habit's categoryID and not take 0.
        pickCategory(first, 0);
        FHabitListAdapter adapter = (FHabitListAdapter) ((RecyclerView) first.findViewById(R.id.listHabit)).getAdapter();
        int eventID = adapter.getItem(0).eventID;
        int categoryID = adapter.getItem(0).categoryID;

        row(first, R.id.listHabit, 0).itemView.performClick();
        PopupHabitMenu menu = launch(PopupHabitMenu.class, started(first, PopupHabitMenu.class, 1062));
        menu.findViewById(R.id.btnEdit).performClick();
        // The menu's edit choice returns to the first screen, which then requests HabitAddActivity
        // with code 1016.
        back(first, menu);
        HabitAddActivity edit = launch(HabitAddActivity.class, started(first, HabitAddActivity.class, 1016));
        edit.findViewById(R.id.btnSave).performClick();
        back(first, edit);

        assertEquals(eventID, adapter.getItem(0).eventID);
        assertEquals(categoryID, adapter.getItem(0).categoryID);
    }

    @Test
    public void firstscreenMenuStoresItsOptions() {
        FirstscreenActivity first = startFirstscreen();
        first.findViewById(R.id.btnMenu).performClick();
        ShadowActivity.IntentForResult menuRequest = started(first, PopupFirstscreenMenu.class, 1061);
        PopupFirstscreenMenu menu = launch(PopupFirstscreenMenu.class, menuRequest);
        assertEquals(View.GONE, menu.findViewById(R.id.layoutGoodWord).getVisibility());

        // "lockscreen" is unset at first and reads as on, so this tap stores false.
        menu.findViewById(R.id.layoutLockscreen).performClick();
        assertEquals(false, prefs().getPrefBoolean("lockscreen", true));
        menu.findViewById(R.id.layoutLockscreenTmp).performClick();
        assertEquals(today(), prefs().getPrefString("lockscreen_tmp", ""));
        // Showing over the lock screen turns the lock screen back on.
        menu.findViewById(R.id.layoutFront).performClick();
        assertEquals(true, prefs().getPrefBoolean("lockscreen_front", false));
        assertEquals(true, prefs().getPrefBoolean("lockscreen", false));
        menu.findViewById(R.id.layoutVibrate).performClick();
        assertEquals(false, prefs().getPrefBoolean("vibration", true));

        // Reopening from the same request redraws the icons from the stored values: three checked,
        // and vibration unchecked.
        PopupFirstscreenMenu reopened = launch(PopupFirstscreenMenu.class, menuRequest);
        int[] checks = {R.id.btnLockscreen, R.id.btnLockscreenTmp, R.id.btnFront, R.id.btnVibrate};
        int[] shown = {R.drawable.todo_input_check, R.drawable.todo_input_check, R.drawable.todo_input_check, R.drawable.todo_input_uncheck};
        for (int i = 0; i < checks.length; i++)
            assertEquals(shown[i], shadowOf(((ImageView) reopened.findViewById(checks[i])).getDrawable()).getCreatedFromResId());

        reopened.findViewById(R.id.layoutGuide).performClick();
        started(reopened, PopupNotice.class, 0);
        reopened.findViewById(R.id.layoutFriend).performClick();
        // Telling a friend opens a share chooser instead of a screen of the app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(reopened).getNextStartedActivity().getAction());

        // The menu's category pick is followed by the first screen once the menu closes.
        reopened.findViewById(R.id.layoutCategory).performClick();
        // The pick is stored as "selected_category" by PopupCategorySelect, because the menu does
        // not read that popup's result.
        pickCategory(reopened, 2);
        reopened.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs main-looper work due within a second before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // "SideMenuResult" 1 makes the first screen reload its category once the menu's result
        // reaches it.
        assertEquals(1, shadowOf(reopened).getResultIntent().getIntExtra("SideMenuResult", -1));
        back(first, reopened);
        assertEquals(first.getString(R.string.guide_habit_category2), text(first, R.id.textCategory));

        // Background: the menu's row answers 0, BackgroundActivity opens, and its choice shows.
        reopened.findViewById(R.id.layoutBackground).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The background row answers 0, and the first screen then opens BackgroundActivity with
        // code 1011.
        assertEquals(0, shadowOf(reopened).getResultIntent().getIntExtra("SideMenuResult", -1));
        back(first, reopened);
        ShadowActivity.IntentForResult bg = started(first, BackgroundActivity.class, 1011);
        BackgroundActivity background = launch(BackgroundActivity.class, bg);
        // Picking row 2 hides frontBG and picking row 19 shows it.
        row(background, R.id.listBackground, 2).itemView.performClick();
        back(first, background);
        assertEquals(View.GONE, first.findViewById(R.id.frontBG).getVisibility());
        background = launch(BackgroundActivity.class, bg);
        row(background, R.id.listBackground, 19).itemView.performClick();
        back(first, background);
        assertEquals(View.VISIBLE, first.findViewById(R.id.frontBG).getVisibility());
        // A gallery image whose file is gone falls back to the first background.
        prefs().setPrefString("background_bg", "/gone.jpg");
        shadowOf(first).receiveResult(bg.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("#BG1", prefs().getPrefString("background_bg", ""));
        assertEquals(View.GONE, first.findViewById(R.id.frontBG).getVisibility());
    }
}
