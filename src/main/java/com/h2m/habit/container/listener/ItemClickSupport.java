/*
 * Puts one shared click listener on every row view as RecyclerView attaches it. On a tap it looks
 * up the view's holder to turn the view into an adapter position for the registered
 * OnItemClickListener. addTo wires the attach listener at once. The item listener can be set or
 * replaced later through setOnItemClickListener, which returns the same instance for chaining.
 */
package com.h2m.habit.container.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView by adapter position.
 */
public class ItemClickSupport {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);

        void onItemDoubleClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    /**
     * One listener instance serves all rows, which are told apart by the view v rather than by a
     * captured position.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that happen before a listener is set are ignored.
            if (mOnItemClickListener == null) return;
            int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
            // NO_POSITION (-1) comes back while a row is being removed or before a pending adapter
            // change is laid out, and such taps are dropped.
            if (position == RecyclerView.NO_POSITION) return;

            mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Setting the listener on attach covers recycled views that come back. It also replaces
        // any click listener a holder had put on its row view.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Each call adds another attach listener to the RecyclerView.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
