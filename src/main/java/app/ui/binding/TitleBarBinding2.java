/*
 * Concrete binding for a RelativeLayout-rooted layout with six id-mapped views, handed to
 * TitleBarBinding. The constructor maps them by id, records itself on the root and calls
 * invalidateAll. With no bound expressions, executeBindings only zeroes mDirtyFlags.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class TitleBarBinding2 extends TitleBarBinding {
    /**
     * Slots 1 to 6 follow layout order, with the divider first; slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleViewDivider, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.left_layout, 3);
        sViewsWithIds.put(R.id.tv_left, 4);
        sViewsWithIds.put(R.id.right_layout, 5);
        sViewsWithIds.put(R.id.tv_right, 6);
    }
    // views
    public final android.widget.RelativeLayout mRoot;
    /**
     * All bits stay set until the constructor's invalidateAll writes 1.
     */
    public long mDirtyFlags = -1L;

    public TitleBarBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 7 is the root plus six ids.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private TitleBarBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments come in this order: left layout (slot 3), right layout (5), divider (1),
        // left text (4), right text (6), title (2). Each cast must match the superclass parameter
        // at that position.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.view.View) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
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
        // Reads under the same lock that executeBindings() and invalidateAll() write under.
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
