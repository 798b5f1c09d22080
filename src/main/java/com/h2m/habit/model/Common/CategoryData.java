package com.h2m.habit.model.Common;

/**
 * One category (a Category row); id 0 is the "all habits" entry.
 */
public class CategoryData {
    public int category_id;
    public String category_name;
    public int category_color;
    public int category_order;
}
