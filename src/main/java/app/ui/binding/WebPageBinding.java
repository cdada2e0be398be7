/*
 * Concrete binding for a web page screen. The title and WebView take slots 1 and 2, mapBindings
 * fills a 3-slot array with the root LinearLayout at slot 0, and both views are passed to
 * WebViewBaseBinding. dirtyFlags keeps the pending-rebind state that invalidateAll() sets and
 * executeBindings() clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * Web页面的binding.
 *
 */
public class WebPageBinding extends WebViewBaseBinding {
    /**
     * The casts in the constructor depend on these slot numbers.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.webTitleView, 1);
        viewIds.put(R.id.webView, 2);
    }
    public final LinearLayout rootLayout;
    public long dirtyFlags = -1L;
    public WebPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 slots, which is webView's slot 2 plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }

    private WebPageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must be a TitleView and slot 2 a WebView, or the casts throw ClassCastException.
        super(bindingComponent, root, 0,
                (TitleView) bindings[1],
                (WebView) bindings[2]);
        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Sets the pending mark and asks the library to schedule executeBindings().
     */
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

}
