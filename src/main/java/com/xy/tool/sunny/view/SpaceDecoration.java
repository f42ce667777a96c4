package com.xy.tool.sunny.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves the same gap (in px) around every item of a list or grid. */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every side gets the gap, so two neighbouring items end up 2 × space apart, while the
        // list's outer edges get one space.
        outRect.set(space, space, space, space);
    }
}
