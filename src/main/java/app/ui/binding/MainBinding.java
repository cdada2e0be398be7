/*
 * Concrete binding for a page with a title, a content frame and bottom navigation. The id table
 * gives these views slots 1 to 3, mapBindings fills a 4-slot array with the root RelativeLayout at
 * slot 0, and the constructor passes the frame, navigation and title to AbstractMainBinding in
 * that order. Its rebind cycle keeps only the dirtyFlags state and sets no view values.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 带标题和底部导航的页面binding实现
 *
 */
public class MainBinding extends AbstractMainBinding {
    // 绑定相关view
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        // The title, frame and navigation ids map to slots 1, 2 and 3; the constructor's casts use
        // these numbers.
        viewIds.put(R.id.title_view, 1);
        viewIds.put(R.id.frame_layout, 2);
        viewIds.put(R.id.navigation_btn, 3);
    }

    // Root view
    public final RelativeLayout rootLayout;

    public long dirtyFlags = -1L;

    public MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots, which is the highest slot, 3, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIds));
    }

    private MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (frame) comes before slot 3 (navigation) and slot 1 (title) to match the base
        // constructor.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[2],
                (BottomNavigationViewEx) bindings[3],
                (TitleView) bindings[1]
        );
        // 设置rootLayout
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it.
        this.rootLayout.setTag((Object)null);
        // Registers this binding on root for DataBindingUtil.getBinding().
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Marks the pending rebind as done; nothing is written to the views.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Reports true while dirtyFlags is -1 or 1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Set to 1 before requestRebind() is called; hasPendingBindings() then reads nonzero until executeBindings() clears it.
            this.dirtyFlags = 1L;
        }
        // 刷新
        requestRebind();
    }

}
