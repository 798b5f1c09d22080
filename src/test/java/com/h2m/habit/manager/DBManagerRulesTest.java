/*
 * Checks DBManager's per-day sums against two habits in two categories: the target total and the
 * progress total, for category 0 (all categories) and for one category by id. It then soft-deletes
 * one habit and checks that the sums, the day's list and fetchDeletedEvent agree.
 */
package com.h2m.habit.manager;

import android.database.Cursor;

import com.h2m.habit.MApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The day sums that the day strip and the complete popup rest on, and soft delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerRulesTest {

    /**
     * Today in the yyyy-MM-dd form passed to createEvent and createComplete.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new Date());

    /**
     * Creates a habit in category starting today with the given target and the next event order,
     * plus a repeat row with "*" in all five pattern fields, and returns the event id.
     */
    private static int everyDayHabit(DBManager db, int category, int target) {
        int id = (int) db.createEvent(category, "habit", 0, TODAY, null, null, 0, target, db.getNextEventOrder(), TODAY);
        db.createRepeat(id, TODAY, 0, "*", "*", "*", "*", "*");
        return id;
    }

    @Test
    public void daySumsCountTargetsAndProgressOfActiveHabitsOnly() {
        DBManager db = MApp.getMAppContext().getDatabase();
        int first = (int) db.createCategory("first", 0, db.getNextCategoryOrder());
        int second = (int) db.createCategory("second", 1, db.getNextCategoryOrder());
        int a = everyDayHabit(db, first, 3);
        int b = everyDayHabit(db, second, 2);
        db.createComplete(a, 2, 3, TODAY);
        db.createComplete(b, 2, 2, TODAY);
        Date today = new Date();

        // Targets 3 + 2 = 5 for all categories and 3 for first; progress 2 + 2 = 4 for all and 2
        // for first.
        assertEquals(5, db.numTotalCompleteFromDate(0, today));
        assertEquals(3, db.numTotalCompleteFromDate(first, today));
        assertEquals(4, db.numCompleteFromDate(0, today));
        assertEquals(2, db.numCompleteFromDate(first, today));

        // Nothing is due before the start date.
        Calendar yesterday = Calendar.getInstance();
        // Both habits start today, so yesterday's target total is 0.
        yesterday.add(Calendar.DATE, -1);
        assertEquals(0, db.numTotalCompleteFromDate(0, yesterday.getTime()));

        // A soft-deleted habit leaves the day's lists and sums and shows among the deleted ones.
        db.deleteEvent(a, TODAY + " 10:00:00");
        // deleteEvent is given a time stamp; afterwards only b counts, with target 2 and progress
        // 2.
        assertEquals(2, db.numTotalCompleteFromDate(0, today));
        assertEquals(2, db.numCompleteFromDate(0, today));
        Cursor events = db.fetchEventFromDate(0, today);
        assertEquals(1, events.getCount());
        events.close();
        Cursor deleted = db.fetchDeletedEvent();
        deleted.moveToFirst();
        assertEquals(a, deleted.getInt(0));
        // Column 7 of the deleted row reads 3, a's target.
        assertEquals(3, deleted.getInt(7));
        deleted.close();
    }
}
