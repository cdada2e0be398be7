/*
 * Abstract base that receives six views from a concrete binding but keeps only the phone number
 * edit view as a public field.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EditPasswordBaseBinding extends ViewDataBinding {
    public final com.torsatec.recordpen.ui.view.EditItemView phoneNumberEdit;


    public EditPasswordBaseBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.Button confirmButton
            , com.torsatec.recordpen.ui.view.TitleView findBackPasswordTitleView
            , com.torsatec.recordpen.ui.view.EditItemView inputPasswordEdit
            , com.torsatec.recordpen.ui.view.EditItemView inputPhoneNumberEdit
            , android.widget.Button sendVerifyCodeBtn
            , com.torsatec.recordpen.ui.view.EditItemView verifyEditText
    ) {
        super(bindingComponent, root, localFieldCount);
        // The field phoneNumberEdit is filled from the inputPhoneNumberEdit parameter, so callers
        // reach that view under the shorter name.
        this.phoneNumberEdit = inputPhoneNumberEdit;
    }

}
