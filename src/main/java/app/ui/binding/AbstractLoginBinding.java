/*
 * Declares the binding base for the login screen. Its constructor lists every view a subclass
 * finds there: the title, the logo, the phone and password EditItemViews, the login button, the
 * forgot-password and register texts, the third-party login entries and the user agreement tip. It
 * keeps no view fields of its own and forwards only the component, the root and the
 * observable-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

/**
 * 登陆Login的binding佈局
 *
 */
public abstract class AbstractLoginBinding extends ViewDataBinding {
    /**
     * Subclasses must pass the views in exactly this order. Several parameters share a type
     * (RelativeLayout, TextView, AppCompatTextView), so two swapped arguments would still compile.
     */
    public AbstractLoginBinding(Object bindingComponent, View root,
                                int localFieldCount,  RelativeLayout editLayout,
                                AppCompatTextView forgetPassword,
                                EditItemView inputPasswordEdit,
                                EditItemView inputPhoneNumberEdit,
                                Button loginButton,
                                RelativeLayout loginLogo,
                                ImageView loginLogoImage,
                                TitleView loginTitleView,
                                AppCompatTextView qqLogin,
                                TextView register,
                                TextView registerTip,
                                RelativeLayout thirdPartyLoginTips,
                                RelativeLayout tipRegister,
                                TextView tipsThird,
                                TextView userAgreementTip,
                                AppCompatTextView weChatLogin,
                                AppCompatTextView weiboLogin) {
        super(bindingComponent, root, localFieldCount);
    }
}
