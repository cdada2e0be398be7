/*
 * Concrete binding for a LinearLayout-rooted layout with six id-mapped views passed to
 * EditPasswordBaseBinding. The constructor maps the views, records itself on the root and calls
 * invalidateAll. With no bound expressions, executeBindings just zeroes mDirtyFlags, which is the
 * value hasPendingBindings checks.
 */
package app.ui.binding;

import android.view.View;

import com.torsatec.record.pen.R;

public class FindBackPasswordBinding extends EditPasswordBaseBinding {
    /**
     * Gives each view id its slot, from 1 for the title view to 6 for the confirm button; slot 0
     * is the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.findBackPasswordTitleView, 1);
        sViewsWithIds.put(R.id.inputPhoneNumberEdit, 2);
        sViewsWithIds.put(R.id.inputPasswordEdit, 3);
        sViewsWithIds.put(R.id.sendVerifyCodeBtn, 4);
        sViewsWithIds.put(R.id.verifyEditText, 5);
        sViewsWithIds.put(R.id.confirmButton, 6);
    }
    // views
    public final android.widget.LinearLayout mRoot;
    public long mDirtyFlags = -1L;

    public FindBackPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Length 7 is the root plus six ids, which covers every index the constructor reads.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private FindBackPasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor: slot 2, inputPhoneNumberEdit, is the fourth argument
        // and is the one view the base keeps, as phoneNumberEdit.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[6]
                , (com.torsatec.recordpen.ui.view.TitleView) bindings[1]
                , (com.torsatec.recordpen.ui.view.EditItemView) bindings[3]
                , (com.torsatec.recordpen.ui.view.EditItemView) bindings[2]
                , (android.widget.Button) bindings[4]
                , (com.torsatec.recordpen.ui.view.EditItemView) bindings[5]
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
        synchronized (this) {
            // Sets only bit 0, then requestRebind() runs after the lock is released.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
