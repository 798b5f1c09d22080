package com.h2m.habit.model.Common;

/**
 * One day cell of a calendar: state 0 no habit, 1 not done, 2 partly done, 3 all done.
 */
public class DayData {
    public int day_id;
    public int day;
    /** 0 Sunday to 6 Saturday. */
    public int weekday;
    public int state;
    public int progress;
    public int repeat_num;
    public boolean is_selected;
    public boolean is_today;
    public boolean is_future;
}
