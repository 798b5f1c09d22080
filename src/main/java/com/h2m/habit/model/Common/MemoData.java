package com.h2m.habit.model.Common;

/**
 * One memo (a Memo row) with the colour of its habit's category.
 */
public class MemoData {
    public int memoID;
    public String memo;
    public String createDate;
    public int categoryColor;
}
