/*
 * Concrete binding for the feedback page. The id table gives the title and the three item views
 * slots 1 to 4. mapBindings fills a 5-slot array with the root LinearLayout at slot 0, and the
 * constructor hands the items to AbstractSimpleItemsBinding. dirtyFlags follows the same cycle of
 * marking, reporting and clearing, and executeBindings() sets no view values.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * FeedBack页面的binding
 *
 */
public class FeedbackBinding extends AbstractSimpleItemsBinding {
    /**
     * Slot numbers used by the constructor's casts; changing one here requires changing the
     * matching cast.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.feedbackTitleView, 1);
        viewIds.put(R.id.appearance, 2);
        viewIds.put(R.id.penFunction, 3);
        viewIds.put(R.id.operation, 4);
    }

    public long dirtyFlags = -1L;

    // Root view
    public final LinearLayout rootLayout;

    public FeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 slots, which is the highest slot, 4, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }

    private FeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the order 2 (appearance), 1 (title), 4 (operation), 3 (pen function). This
        // is the order the base constructor expects, not the slot order.
        super(bindingComponent, root, 0,
                (SimpleItemView) bindings[2],
                (TitleView) bindings[1],
                (SimpleItemView) bindings[4]
                , (SimpleItemView) bindings[3]
        );
        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        // rootLayout is slot 0, found by its binding tag; that tag is cleared here.
        this.rootLayout.setTag(null);
        // Registers this object on root for DataBindingUtil.getBinding().
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Only clears the pending mark; no view is updated.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * The flag is set before requestRebind(), so a rebind that follows sees a pending state.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
