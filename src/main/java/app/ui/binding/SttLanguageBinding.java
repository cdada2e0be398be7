/*
 * Concrete binding whose root is a BubbleLayout holding a radio group and two radio buttons, which
 * it passes to SttLanguageBaseBinding. The constructor maps them by id, records itself on the root
 * and calls invalidateAll. executeBindings only zeroes mDirtyFlags, since nothing is bound.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class SttLanguageBinding extends SttLanguageBaseBinding {
    /**
     * Slot 1 is the group and slots 2 and 3 are the buttons; slot 0 is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.select_language_group, 1);
        sViewsWithIds.put(R.id.stt_cn_radio, 2);
        sViewsWithIds.put(R.id.stt_en_radio, 3);
    }
    // views
    public final com.torsatec.recordpen.ui.view.BubbleLayout mRoot;
    public long mDirtyFlags = -1L;

    public SttLanguageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 4 is the root plus three ids.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SttLanguageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot order and parameter order match: the group, then the two buttons.
        super(bindingComponent, root, 0
                , (android.widget.RadioGroup) bindings[1]
                , (androidx.appcompat.widget.AppCompatRadioButton) bindings[2]
                , (androidx.appcompat.widget.AppCompatRadioButton) bindings[3]
        );
        // Slot 0 is cast to BubbleLayout, so the layout's top element must be one.
        this.mRoot = (com.torsatec.recordpen.ui.view.BubbleLayout) bindings[0];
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
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
