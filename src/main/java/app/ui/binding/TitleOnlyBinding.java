/*
 * Binding for a layout whose root is itself a TitleView. The constructor maps one slot, gives it
 * to TitleBaseBinding as titleView, records itself on the root and calls invalidateAll, and
 * executeBindings only zeroes mDirtyFlags.
 */
package app.ui.binding;

import android.view.View;

public class TitleOnlyBinding extends TitleBaseBinding {
    public long mDirtyFlags = -1L;

    public TitleOnlyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 1, null, null));
    }

    private TitleOnlyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[0]
        );
        // titleView is the root here, so this clears the root's plain tag; the keyed tag set next
        // is a separate slot.
        this.titleView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }
    /**
     * 清除脏标记。
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * 是否有待执行的绑定。
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    /**
     * 重新执行所有的绑定表达式。
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
