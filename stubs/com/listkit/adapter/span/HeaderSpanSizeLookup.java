// Replacement of the list kit's grid span lookup (not served): rows of the header view type take the whole grid width.
package com.listkit.adapter.span;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final RecyclerView.Adapter<?> adapter;
    private final int headerType;
    private final GridLayoutManager manager;
    private final GridLayoutManager.SpanSizeLookup fallback;

    public HeaderSpanSizeLookup(RecyclerView.Adapter<?> adapter, int headerType, GridLayoutManager manager,
                                GridLayoutManager.SpanSizeLookup fallback) {
        this.adapter = adapter;
        this.headerType = headerType;
        this.manager = manager;
        this.fallback = fallback;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.getItemViewType(position) == headerType) return manager.getSpanCount();
        return fallback == null ? 1 : fallback.getSpanSize(position);
    }
}
