/*
 * Declares the binding base for a layout with a TitleView, two EditItemView inputs and two
 * buttons. Only the component, the root and the observable-field count reach ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 含标题、两个输入项和两个按钮的binding佈局
 *
 */
public abstract class AbstractRegisterBinding extends ViewDataBinding {
    /**
     * The two Buttons share a type, as do the two EditItemViews, so swapped arguments compile. The
     * phone input comes second and the password input comes last.
     */
    public AbstractRegisterBinding(Object bindingComponent, View root, int localFieldCount,
                                   Button confirmRegisterButton, EditItemView inputPhoneNumberEdit,
                                   TitleView registerTitleView, Button returnLoginButton,
                                   EditItemView inputPasswordEdit) {
        super(bindingComponent, root, localFieldCount);
    }
}
