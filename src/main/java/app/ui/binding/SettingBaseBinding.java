/*
 * Abstract base for the settings screen binding; the constructor takes the screen's item views,
 * version and tips text views, title view and login settings layout. It passes the binding
 * component, the root and the third argument, here named localFieldId, to ViewDataBinding's
 * constructor as its local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public abstract class SettingBaseBinding extends ViewDataBinding {

    public SettingBaseBinding(Object bindingComponent, View root, int localFieldId, SimpleItemView languageItem, TextView languageTipsDetail, TextView androidVersion
            , SimpleItemView java_tv, TitleView settingTitleView, TextView tvAndroidVersion, TextView tvAndroidVersionCode, SimpleItemView tvContactService, View tvDevelop
            , TextView tvUnderDevelop, TextView tvVersion, TextView tvVersionCode, TextView textView, LinearLayout loginSettings, SimpleItemView unbindDevice, TextView verifyTipsDetail) {
        super(bindingComponent, root, localFieldId);
    }
}
