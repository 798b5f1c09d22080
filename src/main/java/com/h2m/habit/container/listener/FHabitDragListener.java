package com.h2m.habit.container.listener;

import com.h2m.habit.container.list.FHabitListViewHolder;

/**
 * Told when a long press starts dragging a habit row of the first screen.
 */
public interface FHabitDragListener {
    void onStartDrag(FHabitListViewHolder viewHolder);
}
