/*
 * Concrete binding for a LinearLayout-rooted layout with five id-mapped views, which it passes to
 * BuyTimeBaseBinding. Construction maps the views, stores this binding on the root and calls
 * invalidateAll. No expressions are bound, so executeBindings only zeroes mDirtyFlags, and
 * hasPendingBindings reports whether that has happened since the last invalidateAll.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class BuyTimeBinding extends BuyTimeBaseBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slots 1 to 5 are used
     * and slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.translateTimeTitleView, 1);
        sViewsWithIds.put(R.id.tvTextView, 2);
        sViewsWithIds.put(R.id.timeInfo, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.buyTimeBtn, 5);
    }
    // views
    public final android.widget.LinearLayout mRoot;
    /**
     * -1 sets every bit; Java runs this initializer after super() returns, so the constructor's
     * invalidateAll later replaces it with 1.
     */
    public long mDirtyFlags = -1L;

    public BuyTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 6 is the root plus the five ids, so indices 0 to 5 are all valid for the casts
        // below.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private BuyTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[5]
                , (android.widget.ProgressBar) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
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
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    /**
     * 重新执行所有的绑定表达式。
     */
    @Override
    public void invalidateAll() {
        // Sets only bit 0, then calls requestRebind() once the lock is released.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
