package com.h2m.habit.container.listener;

import android.view.View;

/**
 * A tap on a list row: its adapter position and the tapped view.
 */
public interface MainListClickListener {
    void onItemClick(int position, View v);
}
