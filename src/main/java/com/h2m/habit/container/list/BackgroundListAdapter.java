/*
 * Keeps the background numbers in the order they were added and turns each one into a cell.
 * onCreateViewHolder inflates a cell and gives its holder the shared clickListener.
 * onBindViewHolder passes the number at that position, along with the stored context, to the
 * holder, which looks up the image.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the numbered backgrounds of BackgroundActivity. Every cell uses the
 * listview_background layout and a BackgroundListViewHolder; a tap reports the position.
 */
public class BackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position i is index i of this list, so a click handler can turn the reported
     * position back into a background number through getItem.
     */
    List<Integer> backgroundList = new ArrayList<>();

    public MainListClickListener clickListener;

    Context mContext;

    /**
     * The context is kept only for binding, where the holder resolves drawables by name. Each
     * holder gets clickListener when it is created, so changing the public field later reaches
     * only holders created after that.
     */
    public BackgroundListAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    /**
     * The caller must call a notify method afterwards.
     */
    public void addData(int backgroundNum) {
        backgroundList.add(backgroundNum);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size - 1, such as
     * RecyclerView.NO_POSITION (-1).
     */
    public int getItem(int position) {
        return backgroundList.get(position);
    }

    @Override
    public int getItemCount() {
        return backgroundList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_background, viewGroup, false);

        return new BackgroundListViewHolder(view, clickListener);
    }

    /**
     * The cast holds because onCreateViewHolder creates only BackgroundListViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((BackgroundListViewHolder)viewHolder).setData(backgroundList.get(i), mContext);
    }
}
