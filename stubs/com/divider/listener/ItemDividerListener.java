// Replacement of the list divider helper's row callback (not served): told when a decorated row is moved or swiped.
package com.divider.listener;

import android.view.View;

public interface ItemDividerListener {
    void onItemMoved(View view, int position, int parent);

    void onItemSwiped(View view, int position, int parent);
}
