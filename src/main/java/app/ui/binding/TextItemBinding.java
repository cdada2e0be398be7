/*
 * Concrete binding for a single text row. text_view takes slot 1, mapBindings fills a two-slot
 * array with the root LinearLayout at slot 0, and the TextView is passed to TextBaseBinding. The
 * rebind cycle keeps only dirtyFlags: invalidateAll() at the end of the constructor sets it, and
 * executeBindings() clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

/**
 * 单个文本的binding
 *
 */
public class TextItemBinding extends TextBaseBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.text_view, 1);
    }
    // Root view
    public final LinearLayout rootLayout;
    /**
     * Set only after the ViewDataBinding constructor returns, so hasPendingBindings() called during super
     * construction reads 0; invalidateAll() at the end of the constructor then sets 1.
     */
    public long dirtyFlags = -1L;
    public TextItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the text view at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }

    private TextItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must be a TextView, or the cast throws ClassCastException.
        super(bindingComponent, root, 0,
                (TextView) bindings[1]);
        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it.
        this.rootLayout.setTag((Object)null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 更新
        this.invalidateAll();
    }

    /**
     * Sets no text; it only records that the rebind has run.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Marks the rebind as pending, then asks the library to schedule it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

}
