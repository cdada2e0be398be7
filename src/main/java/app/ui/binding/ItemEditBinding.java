/*
 * Binds an edit-item layout whose root LinearLayout and one ClickEditText (id tv_text) are located
 * by mapBindings and handed to RecordSemanticBinding. The public constructor builds the two-slot
 * view array and the private one casts the slots, clears the root's tag and registers itself on
 * the root view. The three overrides share mDirtyFlags under the instance lock: invalidateAll()
 * sets it to 1 and requests a rebind, and executeBindings() sets it back to 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.ClickEditText;

public class ItemEditBinding extends RecordSemanticBinding {

    public static final SparseIntArray sViewsWithIds;

    public final LinearLayout mboundView0;
    public long mDirtyFlags = -1;

    public ItemEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Array size 2 is the highest index in sViewsWithIds (1) plus one, because slot 0 holds
        // the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private ItemEditBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ClickEditText) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Clears pending state so hasPendingBindings() reports false until invalidateAll() runs again.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_text, 1);
    }
}
