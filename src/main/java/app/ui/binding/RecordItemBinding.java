/*
 * Binds one record list row: mapBindings fills a 17-slot array with the swipe-menu root in slot 0
 * and sixteen id-tagged views in slots 1 to 16, and the private constructor casts each slot to the
 * type RecordItemBaseBinding expects. The layout has no bound expressions, so the dirty-state
 * methods only set mDirtyFlags to 1 or 0 under the instance lock, and invalidateAll() also
 * schedules a rebind through ViewDataBinding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.record.pen.core.view.TextViewMarquee;
import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

public class RecordItemBinding extends RecordItemBaseBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with all bits set; the constructor's invalidateAll() call replaces it with 1, and executeBindings() resets it
     * to 0.
     */
    public long mDirtyFlags = -1;

    public RecordItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 is one more than the highest slot in sViewsWithIds (16, edit_title_btn); a new id
        // needs a new slot and a larger count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private RecordItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in parameter order: checkbox comes from slot 11 and editTitleBtn from slot
        // 16, while the root swipe menu (slot 0) is the fifth view argument.
        super(bindingComponent, root, 0
                , (AppCompatCheckBox) bindings[11]
                , (AppCompatButton) bindings[16]
                , (RelativeLayout) bindings[3]
                , (LinearLayout) bindings[1]
                , (SwipeMenuLayout) bindings[0]
                , (LinearLayout) bindings[10]
                , (AppCompatImageView) bindings[5]
                , (AppCompatButton) bindings[14]
                , (AppCompatButton) bindings[15]
                , (View) bindings[2]
                , (TextViewMarquee) bindings[6]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[9]
                , (TextViewMarquee) bindings[8]
                , (AppCompatTextView) bindings[7]
                , (TextViewMarquee) bindings[4]
                , (AppCompatTextView) bindings[13]
        );
        // the swipe menu is the root view of this layout
        this.swipeMenu.setTag(null);
        // Registers this object on the row view, so DataBindingUtil.getBinding on a recycled row
        // returns it.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // executePendingBindings() checks this first and skips executeBindings() when it returns
        // false.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        // Keys are view ids and values are slot indexes; each index must be unique and below 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_content_layout, 1);
        sViewsWithIds.put(R.id.star_status, 2);
        sViewsWithIds.put(R.id.info_layout, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.new_tip, 5);
        sViewsWithIds.put(R.id.tv_abstract, 6);
        sViewsWithIds.put(R.id.tv_time, 7);
        sViewsWithIds.put(R.id.tv_location, 8);
        sViewsWithIds.put(R.id.tv_duration, 9);
        sViewsWithIds.put(R.id.left_item_layout, 10);
        sViewsWithIds.put(R.id.checkbox, 11);
        sViewsWithIds.put(R.id.tv_day, 12);
        sViewsWithIds.put(R.id.tv_week, 13);
        sViewsWithIds.put(R.id.share_btn, 14);
        sViewsWithIds.put(R.id.star_btn, 15);
        sViewsWithIds.put(R.id.edit_title_btn, 16);
    }
}
