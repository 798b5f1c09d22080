package com.h2m.habit.container.listener;

import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView by adapter position. A second tap on the same row
 * within DOUBLE_CLICK_TIME ms is also reported as a double click.
 */
public class ItemClickSupport {
    private static final long DOUBLE_CLICK_TIME = 300;

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);

        void onItemDoubleClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private int lastPosition = RecyclerView.NO_POSITION;
    private long lastClickTime;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener == null) return;
            int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            long now = SystemClock.uptimeMillis();
            boolean doubleClick = position == lastPosition && now - lastClickTime < DOUBLE_CLICK_TIME;
            lastPosition = position;
            lastClickTime = now;

            mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            if (doubleClick) {
                mOnItemClickListener.onItemDoubleClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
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

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
