/*
 * Concrete binding for a LinearLayout-rooted layout with a title view, a text view and a button,
 * passed to UnderstandRecorderBaseBinding. The constructor maps them by id, records itself on the
 * root and calls invalidateAll. executeBindings only zeroes mDirtyFlags, since nothing is bound.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class UnderstandRecorderBinding extends UnderstandRecorderBaseBinding {
    /**
     * Slot 1 is the title, 2 the text and 3 the button; slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.understandRecorderTitleView, 1);
        sViewsWithIds.put(R.id.introduce, 2);
        sViewsWithIds.put(R.id.nextBtn, 3);
    }
    // views
    public final android.widget.LinearLayout mRoot;
    public long mDirtyFlags = -1L;

    public UnderstandRecorderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 4 is the root plus three ids.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private UnderstandRecorderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in parameter order: the text (slot 2), the button (3), then the title (1).
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.Button) bindings[3]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The flag is -1 at this point; this call sets it to 1 and asks for a rebind.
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
