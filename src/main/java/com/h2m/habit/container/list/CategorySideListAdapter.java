package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the category rows of the side menu. Every row uses the listview_category_side layout
 * and a CategorySideListViewHolder; a tap reports the row's position.
 */
public class CategorySideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<CategoryData> categoryDataList = new ArrayList<>();

    public MainListClickListener clickListener;

    public CategorySideListAdapter(Context context, int menuWhere, MainListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * None of the list mutators notify the adapter. The caller must call a notify method
     * afterwards.
     */
    public void addData(CategoryData categoryData) {
        categoryDataList.add(categoryData);
    }

    public void clear() {
        categoryDataList.clear();
    }

    public CategoryData getItem(int position) {
        return categoryDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return categoryDataList.get(position).category_id;
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_category_side, viewGroup, false);

        return new CategorySideListViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((CategorySideListViewHolder)viewHolder).setData(categoryDataList.get(i));
    }
}
