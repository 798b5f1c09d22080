/*
 * Walks a view tree depth first, children before their parent. It drops backgrounds, image
 * drawables and click listeners so the tree stops holding them.
 */
package com.h2m.habit.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree's drawables and listeners when a screen is destroyed.
 */
public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        root.setBackground(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are visited before removeAllViews, which would leave a child count of zero.
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews and setOnClickListener, so both are skipped for
            // it, while its children are still visited.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
        if (!(root instanceof AdapterView)) {
            root.setOnClickListener(null);
        }
    }
}
