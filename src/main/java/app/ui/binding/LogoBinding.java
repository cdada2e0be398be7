/*
 * Concrete binding for the logo screen. R.id.logo takes slot 1, mapBindings fills a two-slot array
 * whose slot 0 is the root RelativeLayout, and the logo TextView is handed to AbstractLogoBinding.
 * dirtyFlags holds the pending state that invalidateAll() sets, hasPendingBindings() reads and
 * executeBindings() clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

/**
 * Logo页面的binding
 *
 */
public class LogoBinding extends AbstractLogoBinding {
    // 绑定相关view
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.logo, 1);
    }

    // Root view
    public final RelativeLayout rootLayout;

    public long dirtyFlags = -1L;

    public LogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the root at 0 and the logo at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewIds));
    }

    private LogoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must be a TextView, or the cast throws ClassCastException.
        super(bindingComponent, root, 0,
                (TextView) bindings[1]);
        // 设置rootLayout
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it.
        this.rootLayout.setTag((Object)null);
        // After this, DataBindingUtil.getBinding(root) returns this object.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Writes nothing to the logo view; it only clears the pending mark.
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
     * Sets the pending mark, then asks the library to schedule executeBindings().
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        // 刷新
        requestRebind();
    }

}
