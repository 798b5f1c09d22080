package com.h2m.habit.container.list;

import android.view.View;

import com.h2m.habit.container.listener.HabitClickListener;

/**
 * The first screen's habit row: the main screen's row holder under the name the first screen uses.
 */
public class FHabitListViewHolder extends HabitListViewHolder {

    public FHabitListViewHolder(View itemView, HabitClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }
}
