/*
 * Abstract base for the registration screen binding; its constructor receives the title, phone,
 * password, confirm, verification code, button and tips views and forwards the binding component,
 * root view and local field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public abstract class RegisterBaseBinding extends ViewDataBinding {

    public RegisterBaseBinding(Object bindingComponent, View root, int localFieldCount, EditItemView confirmPasswordEdit, EditItemView inputPasswordEdit, EditItemView inputPhoneNumberEdit
            , Button registerButton, TextView registerTips, TitleView registerTitleView, Button sendVerifyCodeBtn, EditItemView verifyEditText) {
        super(bindingComponent, root, localFieldCount);
    }
}
