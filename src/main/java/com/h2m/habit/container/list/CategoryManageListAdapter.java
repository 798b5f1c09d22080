package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;

/**
 * Adapter for the rows of PopupCategoryManage: the side menu's category rows with an edit and a
 * delete button (listview_category_manage, CategoryManageListViewHolder).
 */
public class CategoryManageListAdapter extends CategorySideListAdapter {

    public CategoryManageListAdapter(Context context, MainListClickListener clickListener) {
        super(context, 0, clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_category_manage, viewGroup, false);

        return new CategoryManageListViewHolder(view, clickListener);
    }
}
