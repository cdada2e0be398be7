/*
 * Concrete binding for the phone login layout. It maps the title view, the phone and verification
 * code fields and two buttons into slots and passes them to AbstractRegisterBinding's constructor.
 * A single dirty flag is set on creation and cleared by executeBindings, which binds no variables.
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

public class PhoneLoginBindingImpl extends AbstractRegisterBinding {
    public long mDirtyFlags;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout mboundView0;

    static {
        // Slot 0 holds the root LinearLayout, so these five ids fill slots 1 to 5 and mapBindings
        // is asked for six.
        sViewsWithIds.put(R.id.phoneNumberTitleView, 1);
        sViewsWithIds.put(R.id.phoneEditText, 2);
        sViewsWithIds.put(R.id.sendVerifyCodeBtn, 3);
        sViewsWithIds.put(R.id.verifyEditText, 4);
        sViewsWithIds.put(R.id.finishPhoneNumber, 5);
    }

    public PhoneLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
    }

    private PhoneLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: slot 5
        // (finishPhoneNumber) comes first, then slots 2, 1, 3 and 4.
        super(bindingComponent, view, 0, (Button) bindings[5], (EditItemView) bindings[2], (TitleView) bindings[1], (Button) bindings[3], (EditItemView) bindings[4]);
        // Starts fully dirty; invalidateAll then sets the flag to 1 and requests a rebind.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
