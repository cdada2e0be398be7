/*
 * Concrete binding for a LinearLayout-rooted layout with a title view and four item views, passed
 * to HelpFeedbackBaseBinding. The constructor maps the views by id, stores itself on the root and
 * calls invalidateAll. executeBindings only zeroes mDirtyFlags because nothing is bound to data.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class HelpFeedbackBinding extends HelpFeedbackBaseBinding {
    /**
     * Slots 1 to 5 hold the title first, then the four items in layout order; slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.helpFeedback, 1);
        sViewsWithIds.put(R.id.instruction, 2);
        sViewsWithIds.put(R.id.commonQuestion, 3);
        sViewsWithIds.put(R.id.adviceFeedback, 4);
        sViewsWithIds.put(R.id.productRepair, 5);
    }
    // views
    public final android.widget.LinearLayout mRoot;
    /**
     * Starts at -1 with all bits set; invalidateAll in the constructor sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public HelpFeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 6 is the root plus five ids.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private HelpFeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base parameters, which are in alphabetical order by name, so
        // slot 4 (adviceFeedback) comes first and slot 1 (the title) comes third.
        super(bindingComponent, root, 0
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[4]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[3]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[2]
                , (com.torsatec.recordpen.ui.view.SimpleItemView) bindings[5]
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
