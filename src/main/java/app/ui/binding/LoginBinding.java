/*
 * Concrete binding for the login screen. The id table gives seventeen views slots 1 to 17, and
 * mapBindings resolves them into an 18-slot array with the root RelativeLayout in slot 0. The
 * private constructor reorders those slots into the argument order of AbstractLoginBinding. After
 * construction, rootLayout and dirtyFlags are the only fields this class adds. dirtyFlags goes
 * from -1 to 1 in invalidateAll() and to 0 in executeBindings().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 登陆Login的binding
 *
 */
public class LoginBinding extends AbstractLoginBinding {
    /**
     * Slots run from the title view (1) to the user agreement tip (17). The casts in the
     * constructor depend on these exact numbers.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.loginTitleView, 1);
        viewIds.put(R.id.loginLogo, 2);
        viewIds.put(R.id.loginLogoImage, 3);
        viewIds.put(R.id.editLayout, 4);
        viewIds.put(R.id.inputPhoneNumberEdit, 5);
        viewIds.put(R.id.inputPasswordEdit, 6);
        viewIds.put(R.id.forgetPassword, 7);
        viewIds.put(R.id.loginButton, 8);
        viewIds.put(R.id.tipRegister, 9);
        viewIds.put(R.id.registerTip, 10);
        viewIds.put(R.id.register, 11);
        viewIds.put(R.id.thirdPartyLoginTips, 12);
        viewIds.put(R.id.tipsThird, 13);
        viewIds.put(R.id.qqLogin, 14);
        viewIds.put(R.id.weChatLogin, 15);
        viewIds.put(R.id.weiboLogin, 16);
        viewIds.put(R.id.userAgreementTip, 17);
    }

    /**
     * Set after the ViewDataBinding constructor returns, so during super construction hasPendingBindings() would
     * read 0. The value -1 lasts only until invalidateAll() sets 1 at the end of the constructor.
     */
    public long dirtyFlags = -1L;

    // Root view
    public final RelativeLayout rootLayout;

    public LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array needs 18 slots so that slot 17 fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, viewIds));
    }

    private LoginBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the reordering: slot 4 (editLayout) is the first view argument and slot 7
        // (forgetPassword) the second, then slot 6 gives the password input before slot 5 gives
        // the phone number input. Same-typed slots such as 9 and 12, both RelativeLayout, could be
        // swapped without a compile error.
        super(bindingComponent, root, 0,
                (RelativeLayout) bindings[4],
                (AppCompatTextView) bindings[7],
                (EditItemView) bindings[6],
                (EditItemView) bindings[5],
                (Button) bindings[8],
                (RelativeLayout) bindings[2],
                (ImageView) bindings[3],
                (TitleView) bindings[1],
                (AppCompatTextView) bindings[14],
                (TextView) bindings[11],
                (TextView) bindings[10],
                (RelativeLayout) bindings[12],
                (RelativeLayout) bindings[9],
                (TextView) bindings[13],
                (TextView) bindings[17],
                (AppCompatTextView) bindings[15],
                (AppCompatTextView) bindings[16]
        );

        // rootLayout
        this.rootLayout = (RelativeLayout) bindings[0];
        // rootLayout is slot 0, filled from the root's binding tag; clearing that tag leaves it
        // null.
        this.rootLayout.setTag((Object)null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // 刷新
        this.invalidateAll();
    }

    /**
     * Sets no view values; it only records that the rebind has run.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * True from field initialization through the first rebind, and false only after
     * executeBindings().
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
            // The lock covers only the flag write; requestRebind() runs outside it.
            this.dirtyFlags = 1L;
        }
        // 刷新
        requestRebind();
    }

}
