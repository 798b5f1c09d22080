package com.h2m.habit.container.listener;

/**
 * Row events of a habit list: a tap, a swipe that completes and a swipe that undoes.
 */
public interface HabitClickListener {
    void onItemClick(int position);

    void onItemComplete(int position);

    void onItemUndo(int position);
}
