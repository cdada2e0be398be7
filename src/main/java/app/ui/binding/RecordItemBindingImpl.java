/*
 * Concrete binding for the record list item. A static table assigns the layout's eighteen view ids
 * to slots, mapBindings fills those slots from the inflated view, and the constructor casts each
 * slot into RecordItemBinding2's positional parameters. The root SwipeMenuLayout sits in slot 0
 * and is exposed as swipeMenuLayout rather than through a separate root field. A dirty flag starts
 * set and is cleared by executeBindings, which binds no variables.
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
import com.torsatec.recordpen.ui.view.SwipeMenuLayout;

public class RecordItemBindingImpl extends RecordItemBinding2 {
    public long mDirtyFlags;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids take slots 1 to 18 because slot 0 is the root, which is why mapBindings asks for 19.
        sViewsWithIds.put(R.id.item_content_layout, 1);
        sViewsWithIds.put(R.id.star_status, 2);
        sViewsWithIds.put(R.id.info_layout, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_abstract, 5);
        sViewsWithIds.put(R.id.tv_time, 6);
        sViewsWithIds.put(R.id.tv_location, 7);
        sViewsWithIds.put(R.id.left_item_layout, 8);
        sViewsWithIds.put(R.id.checkbox, 9);
        sViewsWithIds.put(R.id.tv_day, 10);
        sViewsWithIds.put(R.id.tv_week, 11);
        sViewsWithIds.put(R.id.right_op_layout, 12);
        sViewsWithIds.put(R.id.right_icon, 13);
        sViewsWithIds.put(R.id.right_text, 14);
        sViewsWithIds.put(R.id.share_btn, 15);
        sViewsWithIds.put(R.id.star_btn, 16);
        sViewsWithIds.put(R.id.edit_title_btn, 17);
        sViewsWithIds.put(R.id.delete_btn, 18);
    }

    public RecordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 19, null, sViewsWithIds));
    }

    private RecordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each argument picks the slot of the matching id. For example, slot 9 (checkbox) comes
        // first and slot 18 (delete_btn) second, and slot 8 is the left_item_layout view.
        super(bindingComponent, view, 0, (AppCompatCheckBox) bindings[9], (AppCompatButton) bindings[18], (AppCompatButton) bindings[17], (RelativeLayout) bindings[3], (LinearLayout) bindings[1], (SwipeMenuLayout) bindings[0], (LinearLayout) bindings[8], (AppCompatImageView) bindings[13], (RelativeLayout) bindings[12], (AppCompatTextView) bindings[14], (AppCompatButton) bindings[15], (AppCompatButton) bindings[16], (View) bindings[2], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[11]);
        this.mDirtyFlags = -1;
        // Clears the root's tag before the binding's own tag is set on it.
        this.swipeMenuLayout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Marks the binding dirty and asks for a rebind; hasPendingBindings reports true until
        // executeBindings zeroes the flag.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
