/*
 * Builds the 42 day numbers of a month grid and keeps the Calendar they came from. Each navigation
 * call moves calendar (to today, by one month, or to a given date) and rebuilds data through
 * makeMonthDate. This month's days sit at indices prevMonthTailOffset to prevMonthTailOffset +
 * currentMonthMaxDate - 1.
 */
package com.h2m.habit.manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The month grid of the shown month: six weeks of seven days, Sunday first. data holds the day
 * numbers of the grid: the previous month's tail, this month's days, then the next month's head.
 */
public class BaseCalendar {
    private static final int DAYS_OF_WEEK = 7;
    private static final int LOW_OF_CALENDAR = 6;

    /**
     * After any navigation this points at day 1 of the shown month. So stepping by a month from
     * day 1 never skips a short month.
     */
    public Calendar calendar = Calendar.getInstance();
    public ArrayList<Integer> data = new ArrayList<>();

    public int prevMonthTailOffset = 0;
    public int currentMonthMaxDate = 0;

    public void initBaseCalendar() {
        currentMonth();
    }

    public void currentMonth() {
        calendar.setTime(new Date());
        makeMonthDate();
    }

    public void changeToPrevMonth() {
        calendar.add(Calendar.MONTH, -1);
        makeMonthDate();
    }

    public void changeToNextMonth() {
        calendar.add(Calendar.MONTH, 1);
        makeMonthDate();
    }

    public void changeToSelectMonth(Date date) {
        calendar.setTime(date);
        makeMonthDate();
    }

    private void makeMonthDate() {
        data.clear();
        // Day 1 is set before DAY_OF_WEEK is read. Calendar numbers the days 1 for Sunday to 7 for
        // Saturday.
        calendar.set(Calendar.DATE, 1);

        currentMonthMaxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, a month starting on Wednesday gives DAY_OF_WEEK 4, so 3 cells of the
        // previous month come before day 1.
        prevMonthTailOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // A clone is stepped back so that calendar itself stays on this month.
        Calendar prev = (Calendar) calendar.clone();
        prev.add(Calendar.MONTH, -1);
        int maxDate = prev.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = prevMonthTailOffset; i > 0; i--) {
            // With maxDate 30 and an offset of 3, this adds 28, 29 and 30.
            data.add(maxDate - i + 1);
        }
        for (int i = 1; i <= currentMonthMaxDate; i++) {
            data.add(i);
        }
        // Fills the grid to 42 cells. For example, a 31-day month starting on Wednesday takes 3 +
        // 31 = 34 cells, leaving days 1 to 8 of the next month.
        int nextHead = LOW_OF_CALENDAR * DAYS_OF_WEEK - data.size();
        for (int i = 1; i <= nextHead; i++) {
            data.add(i);
        }
    }
}
