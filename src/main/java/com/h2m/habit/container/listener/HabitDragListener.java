package com.h2m.habit.container.listener;

import com.h2m.habit.container.list.HabitListViewHolder;

/**
 * Told when a long press starts dragging a habit row of the main screen.
 */
public interface HabitDragListener {
    void onStartDrag(HabitListViewHolder viewHolder);
}
