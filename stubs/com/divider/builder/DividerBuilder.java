// Replacement of the list divider helper (not served): builds a RecyclerView decoration that draws a drawable between rows.
package com.divider.builder;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.divider.listener.ItemDividerListener;

public class DividerBuilder {
    /** 1: dividers under rows of a vertical list. */
    public final int orientation;
    public int drawable;
    /** Also draw a divider after the last row. */
    public boolean showSideDividers;
    public ItemDividerListener itemListener;

    public DividerBuilder(int orientation) {
        this.orientation = orientation;
    }

    public RecyclerView.ItemDecoration build() {
        final int drawableId = drawable;
        final boolean showLast = showSideDividers;
        return new RecyclerView.ItemDecoration() {
            private Drawable divider;

            private Drawable divider(View view) {
                if (divider == null && drawableId != 0) divider = ContextCompat.getDrawable(view.getContext(), drawableId);
                return divider;
            }

            private boolean hasDivider(View view, RecyclerView parent) {
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.Adapter<?> adapter = parent.getAdapter();
                return position != RecyclerView.NO_POSITION
                        && (showLast || adapter == null || position < adapter.getItemCount() - 1);
            }

            private int size(Drawable d) {
                return d == null ? 0 : Math.max(1, d.getIntrinsicHeight());
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (hasDivider(view, parent)) outRect.set(0, 0, 0, size(divider(view)));
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    Drawable d = divider(child);
                    if (d == null || !hasDivider(child, parent)) continue;
                    int top = child.getBottom();
                    d.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size(d));
                    d.draw(canvas);
                }
            }
        };
    }
}
