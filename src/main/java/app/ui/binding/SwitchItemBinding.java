/*
 * Defines the abstract base binding for a switch item view. It holds an icon, a switch button, and
 * title and detail text views as final fields. Its static inflate builds the layout into an
 * optional parent through ViewDataBinding.inflateInternal with the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SwitchButton;

public abstract class SwitchItemBinding extends ViewDataBinding {

    public final ImageView iconImage;
    public final SwitchButton switchButton;
    public final AppCompatTextView titleText;
    public final AppCompatTextView detailText;

    /**
     * detailText precedes titleText in the parameters, the reverse of the field order. Both are
     * AppCompatTextView, so swapping them still compiles.
     */
    public SwitchItemBinding(Object bindingComponent, View root, int localFieldCount,
        ImageView iconImage, SwitchButton switchButton,
        AppCompatTextView detailText, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.switchButton = switchButton;
        this.detailText = detailText;
        this.titleText = titleText;
    }

    public static SwitchItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (SwitchItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_item_switch, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
