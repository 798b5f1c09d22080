/*
 * Drives the habit menu, the habit detail screen and the memo popup through Robolectric, starting
 * each test from the main screen that HabitAddTest.startMain builds. Habits are either written
 * straight into DBManager with seed or taken from the first row of the main list, then reached by
 * tapping the habit and answering the menu popup. Each popup or screen is found by its class and
 * request code through open, driven with click, and closed with back, which hands its result to
 * the parent. Assertions check both the shown views and the stored rows.
 */
package com.h2m.habit;

import static com.h2m.habit.HabitAddTest.click;
import static com.h2m.habit.HabitAddTest.day;
import static com.h2m.habit.HabitAddTest.habit;
import static com.h2m.habit.HabitAddTest.open;
import static com.h2m.habit.HabitAddTest.tapHabit;
import static com.h2m.habit.HabitAddTest.tapRow;
import static com.h2m.habit.Screens.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.container.list.PCalendarAdapter;
import com.h2m.habit.manager.DBManager;
import com.h2m.habit.model.Common.DayData;
import com.h2m.habit.view.activity.HabitAddActivity;
import com.h2m.habit.view.activity.HabitDetailActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.popup.PopupHabitMenu;
import com.h2m.habit.view.popup.PopupMemo;
import com.h2m.habit.view.popup.PopupMemoEdit;
import com.h2m.habit.view.popup.PopupSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The habit menu (job 7), the habit details with their memo tab (job 8) and the memo popup (job 9),
 * each reached from the main screen's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitMenuMemoTest {
    MainActivity main;
    DBManager db;
    int categoryID;

    @Before
    public void setUp() {
        main = HabitAddTest.startMain();
        db = MApp.getMAppContext().getDatabase();
        // The category the main list shows, read from the "selected_category" preference; seed
        // adds habits to it so they appear in that list, and -1 comes back when the preference is
        // unset.
        categoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
    }

    /** Adds a habit to the shown category behind the screens' back, then reloads the list. */
    int seed(String name, String start, int target, int interval, String field) {
        // createEvent returns a long row ID, narrowed to the int habit ID the other DB calls take;
        // the next event order places the habit after those already stored.
        int id = (int) db.createEvent(categoryID, name, 0, start, null, null, 0, target, db.getNextEventOrder(), start);
        // The same field value fills all five trailing repeat columns, so "" or "*" lands in every
        // one.
        db.createRepeat(id, start, interval, field, field, field, field, field);
        // Tapping today's date makes the main screen read the database again; without it the
        // seeded habit would not be listed.
        click(main, R.id.textToday);
        return id;
    }

    String firstHabit() {
        // Tests that use this rely on the main list starting with at least one habit.
        return HabitAddTest.habits(main).getItem(0).eventName;
    }

    /** Taps the habit and answers the habit menu with the given button. */
    void menu(String name, int button) {
        tapHabit(main, name);
        // open fails unless the menu popup was started with request code 1062.
        PopupHabitMenu menu = open(main, PopupHabitMenu.class, 1062);
        click(menu, button);
        back(main, menu);
    }

    @Test
    public void editOpensFilledAndKeepsTheRepeatRule() {
        String today = day(new Date());
        int id = seed("Run", today, 2, 2, "");
        menu("Run", R.id.btnEdit);
        HabitAddActivity edit = open(main, HabitAddActivity.class, 1016);
        EditText name = (EditText) edit.findViewById(R.id.editName);
        assertEquals("Run", name.getText().toString());
        // The edit screen is filled from the stored habit: its name and its target of 2.
        assertEquals("2", ((TextView) edit.findViewById(R.id.btnTarget)).getText().toString());
        name.setText("Run fast");
        click(edit, R.id.btnSave);
        back(main, edit);

        // After the rename the old name is gone from the list, and the new one keeps target 2 as
        // repeatNum.
        assertNull(habit(main, "Run"));
        assertEquals(2, habit(main, "Run fast").repeatNum);
        Cursor repeat = db.fetchRepeat(id);
        // Saving leaves exactly one repeat row, with column 1 still today, column 2 still the
        // interval 2 and column 6 still the empty string passed to seed.
        assertEquals(1, repeat.getCount());
        repeat.moveToFirst();
        assertEquals(today, repeat.getString(1));
        assertEquals(2, repeat.getInt(2));
        assertEquals("", repeat.getString(6));
        repeat.close();
    }

    @Test
    public void deleteAsksThenMovesTheHabitToRestore() {
        String name = firstHabit();
        int id = habit(main, name).eventID;
        menu(name, R.id.btnDelete);
        PopupSelection ask = open(main, PopupSelection.class, 1073);
        // btnPopupFirst is the answer that goes ahead with the delete.
        click(ask, R.id.btnPopupFirst);
        back(main, ask);

        assertNull(habit(main, name));
        Cursor deleted = db.fetchDeletedEvent();
        boolean listed = false;
        while (deleted.moveToNext()) listed |= deleted.getInt(0) == id;
        deleted.close();
        assertTrue(listed);
    }

    @Test
    public void detailsMarkTheMonthAndEditAndDeleteItsMemos() {
        Calendar month = Calendar.getInstance();
        // The first day of last month, so the whole month lies in the past and day 3 has no
        // record.
        month.add(Calendar.MONTH, -1);
        month.set(Calendar.DATE, 1);
        // Gives a "yyyy-MM-" prefix, so prefix + "01" is the first day of that month.
        String prefix = String.format(Locale.US, "%tY-%<tm-", month);
        seed("Read", prefix + "01", 2, 0, "*");
        int id = habit(main, "Read").eventID;
        // Day 1 gets a record of 2 and day 2 a record of 1, each against 2; day 3 gets none.
        db.createComplete(id, 2, 2, prefix + "01");
        db.createComplete(id, 1, 2, prefix + "02");
        db.createMemo(id, "first memo", prefix + "05");

        menu("Read", R.id.btnStatics);
        HabitDetailActivity details = open(main, HabitDetailActivity.class, 1015);
        // The detail screen opens on the current month, so one step left shows the seeded month.
        click(details, R.id.btnMonthLeft);
        PCalendarAdapter grid = (PCalendarAdapter) ((RecyclerView) details.findViewById(R.id.listCalendar)).getAdapter();
        int[] states = new int[4];
        for (DayData cell : grid.getAllData()) {
            // Cells outside days 1 to 3 are skipped, which also keeps the index inside the
            // four-slot array.
            if (cell.day >= 1 && cell.day <= 3) states[cell.day] = cell.state;
        }
        // The full day is expected as state 3, the partial day as 2 and the day without a record
        // as 1.
        assertEquals(3, states[1]);
        assertEquals(2, states[2]);
        assertEquals(1, states[3]);
        // Two per day: a 30-day month gives 60, and the recorded 2 + 1 shows as "3 / 60".
        int target = 2 * month.getActualMaximum(Calendar.DATE);
        assertEquals("3 / " + target, ((TextView) details.findViewById(R.id.textMonthRecord)).getText().toString());
        // The rate is record over target as a percent with two decimals: 300 / 60 gives "5.00 %",
        // formatted in the default locale.
        assertEquals(String.format(Locale.getDefault(), "%.2f", 300f / target) + " %",
                ((TextView) details.findViewById(R.id.textMonthRate)).getText().toString());

        // Switches to the memo tab, which lists the one memo on day 5.
        click(details, R.id.layoutMemoMenu);
        RecyclerView memos = (RecyclerView) details.findViewById(R.id.listMemo);
        assertEquals(1, memos.getAdapter().getItemCount());
        tapRow(details, R.id.listMemo, 0);
        PopupMemoEdit edit = open(details, PopupMemoEdit.class, 1074);
        ((EditText) edit.findViewById(R.id.editText)).setText("changed");
        click(edit, R.id.btnConfirm);
        back(details, edit);
        assertEquals("changed", db.getMemo(id, prefix + "05"));

        tapRow(details, R.id.listMemo, 0);
        edit = open(details, PopupMemoEdit.class, 1074);
        // The second answer cancels: the popup stays open and the memo is unchanged.
        answerDelete(edit, R.id.btnPopupSecond);
        assertFalse(edit.isFinishing());
        assertEquals("changed", db.getMemo(id, prefix + "05"));
        // The first answer deletes the memo; the popup then finishes and the list empties.
        answerDelete(edit, R.id.btnPopupFirst);
        back(details, edit);
        assertNull(db.getMemo(id, prefix + "05"));
        assertEquals(0, memos.getAdapter().getItemCount());
    }

    @Test
    public void detailsCountTheFirstJanuaryDaysOfAHabitStartedOnNewYearsEve() {
        Calendar january = Calendar.getInstance();
        // Starts on 31 December of last year with a target of 1.
        seed("Year", (january.get(Calendar.YEAR) - 1) + "-12-31", 1, 0, "*");
        menu("Year", R.id.btnStatics);
        HabitDetailActivity details = open(main, HabitDetailActivity.class, 1015);
        // Calendar.MONTH counts January as 0, so this steps back once per month since January, and
        // not at all in January.
        for (int month = january.get(Calendar.MONTH); month > 0; month--) click(details, R.id.btnMonthLeft);
        // January shows 0 records against 31 days; the start day in December adds nothing to it.
        assertEquals("0 / 31", ((TextView) details.findViewById(R.id.textMonthRecord)).getText().toString());
    }

    /** Presses delete in a memo popup and answers the confirmation with the given button. */
    static void answerDelete(Activity memo, int button) {
        click(memo, R.id.btnDelete);
        // The confirmation is started by the memo popup itself, with request code 1070.
        PopupSelection ask = open(memo, PopupSelection.class, 1070);
        click(ask, button);
        back(memo, ask);
    }

    @Test
    public void memoIsAddedChangedAndDeletedAfterConfirmation() {
        String name = firstHabit();
        String today = day(new Date());
        int id = habit(main, name).eventID;

        menu(name, R.id.btnMemo);
        PopupMemo memo = open(main, PopupMemo.class, 1068);
        // Confirming an empty memo only shows the hint toast and keeps the popup open.
        click(memo, R.id.btnConfirm);
        assertEquals(memo.getString(R.string.memo_add_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(memo.isFinishing());
        EditText text = (EditText) memo.findViewById(R.id.editText);
        text.setText("a note");
        click(memo, R.id.btnBack);
        // Leaving with unsaved text starts a selection popup with request code 1067, while the
        // memo popup stays open, so the confirm below still saves.
        open(memo, PopupSelection.class, 1067);
        assertFalse(memo.isFinishing());
        click(memo, R.id.btnConfirm);
        back(main, memo);
        // The saved memo shows on the habit's list item.
        assertEquals("a note", habit(main, name).memo);

        menu(name, R.id.btnMemo);
        memo = open(main, PopupMemo.class, 1068);
        text = (EditText) memo.findViewById(R.id.editText);
        // The popup opens filled with the memo saved for today.
        assertEquals("a note", text.getText().toString());
        text.setText("another note");
        click(memo, R.id.btnConfirm);
        back(main, memo);
        assertEquals("another note", db.getMemo(id, today));

        menu(name, R.id.btnMemo);
        memo = open(main, PopupMemo.class, 1068);
        answerDelete(memo, R.id.btnPopupSecond);
        assertFalse(memo.isFinishing());
        assertEquals("another note", db.getMemo(id, today));
        answerDelete(memo, R.id.btnPopupFirst);
        back(main, memo);
        // After the delete the list item carries no memo.
        assertNull(habit(main, name).memo);
    }
}
