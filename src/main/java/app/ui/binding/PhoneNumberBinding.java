/*
 * Concrete binding for the phone number screen. Six ids take slots 1 to 6, mapBindings fills a
 * 7-slot array with the root LinearLayout at slot 0, and the constructor passes slots 6, 3, 1, 2,
 * 4 and 5 to AbstractPhoneNumberBinding. This class adds only rootLayout and dirtyFlags.
 * dirtyFlags starts at -1, becomes 1 in invalidateAll() and becomes 0 in executeBindings().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 输入手机号页面的binding
 *
 */
public class PhoneNumberBinding extends AbstractPhoneNumberBinding {
    /**
     * The casts in the constructor depend on these slot numbers.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.phoneNumberTitleView, 1);
        viewIds.put(R.id.phoneWeChatEditText, 2);
        viewIds.put(R.id.inputPasswordWechatEdit, 3);
        viewIds.put(R.id.sendVerifyCodeBtn, 4);
        viewIds.put(R.id.verifyEditText, 5);
        viewIds.put(R.id.finishPhoneNumber, 6);
    }
    public long dirtyFlags = -1L;
    // Root view
    public final LinearLayout rootLayout;
    public PhoneNumberBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 slots, which is finishPhoneNumber's slot 6 plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIds));
    }

    private PhoneNumberBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3, 2 and 5 are all EditItemView, so only their position decides which base
        // parameter each one fills.
        super(bindingComponent, root, 0,
                (Button) bindings[6],
                (EditItemView) bindings[3],
                (TitleView) bindings[1],
                (EditItemView) bindings[2],
                (Button) bindings[4],
                (EditItemView) bindings[5]
        );
        // 设置rootLayout
        this.rootLayout = (LinearLayout) bindings[0];
        // View has only one single-argument setTag, so this call and the setTag((Object) null)
        // form used elsewhere run the same method.
        this.rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Clears the pending mark without touching any view.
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
     * Marks a rebind as pending and asks the library to schedule it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
