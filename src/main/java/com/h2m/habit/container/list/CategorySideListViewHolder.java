package com.h2m.habit.container.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.model.Common.CategoryData;

/**
 * Row holder for one category: its colour and name. A tap on the row reports the holder's adapter
 * position and the row view to clickListener.
 */
public class CategorySideListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public MainListClickListener clickListener;

    ImageView imgCategoryColor;
    TextView textCategory;

    public CategorySideListViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        initView(itemView);
    }

    public void initView(View view) {
        imgCategoryColor = view.findViewById(R.id.imgCategoryColor);
        textCategory = view.findViewById(R.id.textCategory);

        MApp.getMAppContext().setNormalFontToView(textCategory);
    }

    public void setData(CategoryData data) {
        textCategory.setText(data.category_name);
        RestoreListViewHolder.changeColor(imgCategoryColor, data.category_color);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
