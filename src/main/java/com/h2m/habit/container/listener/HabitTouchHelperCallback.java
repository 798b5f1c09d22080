package com.h2m.habit.container.listener;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe of habit rows: a long-press drag moves a row, a swipe to the right completes the
 * habit and a swipe to the left undoes it. A swiped row stays in the list.
 */
public class HabitTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);

        void onItemComplete(int position);
    }

    private final OnItemMoveListener mListener;

    public HabitTouchHelperCallback(OnItemMoveListener listener, Context context) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (direction == ItemTouchHelper.END || direction == ItemTouchHelper.RIGHT) {
            mListener.onItemComplete(position);
        } else {
            mListener.onItemDismiss(position);
        }
        // The row is not removed, and the listener's reload binds the same view again in place.
        // ItemTouchHelper lets go of a swiped row (ends its slide and puts it back in place) only
        // when its view is detached, so it is told so here.
        RecyclerView recyclerView = (RecyclerView) viewHolder.itemView.getParent();
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper) recyclerView.getItemDecorationAt(i)).onChildViewDetachedFromWindow(viewHolder.itemView);
            }
        }
    }
}
