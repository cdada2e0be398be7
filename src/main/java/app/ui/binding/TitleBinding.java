/*
 * Concrete binding for a layout holding one TitleView. title_view takes slot 1, mapBindings fills
 * a two-slot array with the root LinearLayout at slot 0, and the title is handed to
 * AbstractTitleBinding. dirtyFlags carries the pending-rebind state, which invalidateAll() sets to
 * 1 and executeBindings() resets to 0.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Title的binding的具体实现
 *
 */
public class TitleBinding extends AbstractTitleBinding {
    /**
     * title_view is slot 1 here; the id is also in MainBinding's table, where it keeps the same
     * slot.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.title_view, 1);
    }

    /**
     * -1 is nonzero, so hasPendingBindings() returns true from field initialization until executeBindings() is called.
     */
    public long dirtyFlags = -1L;

    // Root view
    public final LinearLayout rootLayout;

    public TitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the title at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }

    private TitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must be a TitleView, or the cast throws ClassCastException.
        super(bindingComponent, root, 0,
                (TitleView) bindings[1]);
        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it.
        this.rootLayout.setTag((Object)null);
        // Registers this binding on root for DataBindingUtil.getBinding().
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Writes nothing to the title view; it only clears the mark.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Reports true while dirtyFlags is -1 or 1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the flag write is under the lock; requestRebind() is called after releasing it.
            this.dirtyFlags = 1L;
        }
        // 刷新
        requestRebind();
    }

}
