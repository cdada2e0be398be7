/*
 * Declares the binding base for the phone number screen, which has three EditItemView inputs, a
 * send-verification-code button, a finish button and a TitleView. The constructor forwards only
 * the component, the root and the observable-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 输入手机号页面的binding佈局
 *
 */
public abstract class AbstractPhoneNumberBinding extends ViewDataBinding {
    /**
     * Three view parameters are EditItemView, at positions 2, 4 and 6, and two are Button, at 1
     * and 5. Callers must keep this order, because swapped arguments of the same type still
     * compile.
     */
    public AbstractPhoneNumberBinding(Object bindingComponent, View root,
                                      int localFieldCount,
                                      Button finishPhoneNumber,
                                      EditItemView inputPasswordWechatEdit, TitleView phoneNumberTitleView,
                                      EditItemView phoneWeChatEditText, Button sendVerifyCodeBtn,
                                      EditItemView verifyEditText) {
        super(bindingComponent, root, localFieldCount);
    }
}
