/*
 * Binds a layout whose only mapped view is its root BubbleLayout, and hands no child views to the
 * superclass. The constructor maps the views, records this binding on the root view and marks it
 * dirty. executeBindings has no expressions to evaluate and only clears the flag, so
 * hasPendingBindings is true from construction until the first binding pass.
 */
package app.ui.binding;

import android.view.View;

public class BubbleBinding extends RecordTypePopBinding {
    // views
    public final com.torsatec.recordpen.ui.view.BubbleLayout mBubbleLayout;
    public long mDirtyFlags = -1L;

    public BubbleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Array length 1 with no id table, so slot 0 holds the root and nothing else.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 1, null, null));
    }

    private BubbleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mBubbleLayout = (com.torsatec.recordpen.ui.view.BubbleLayout) bindings[0];
        this.mBubbleLayout.setTag(null);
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
