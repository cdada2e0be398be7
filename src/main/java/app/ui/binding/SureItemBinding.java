/*
 * Concrete binding for a row with a title, a summary and an icon. Four ids take slots 1 to 4 and
 * mapBindings fills a 5-slot array. The root RelativeLayout in slot 0 becomes contentLayout in
 * AbstractSureItemBinding, so no separate root field is declared. dirtyFlags tracks the pending
 * rebind that invalidateAll() sets and executeBindings() clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

/**
 * SureItem的布局
 *
 */
public class SureItemBinding extends AbstractSureItemBinding {
    /**
     * The casts in the constructor depend on these slot numbers.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // 信息
        viewIds.put(R.id.info_layout, 1);
        // 标题
        viewIds.put(R.id.tv_title, 2);
        // 摘要或者是提示信息
        viewIds.put(R.id.tv_abstract, 3);
        // 是否确定的标签
        viewIds.put(R.id.sure_icon, 4);
    }
    public long dirtyFlags = -1L;

    public SureItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 slots, which is sure_icon's slot 4 plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }

    private SureItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (tv_abstract) comes before slot 2 (tv_title) to match the base order of
        // abstractText, then titleText.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[1],
                (RelativeLayout) bindings[0],
                (ImageView) bindings[4],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]
                );
        // 设置rootLayout
        this.contentLayout.setTag((Object)null);
        // contentLayout, the root, has just had its tag cleared; this call stores the binding on
        // root for DataBindingUtil.getBinding().
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Only clears the pending mark; the row's views are filled elsewhere.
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
     * Sets the pending mark before requesting the rebind.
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
