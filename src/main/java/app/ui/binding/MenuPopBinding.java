/*
 * Defines the abstract base binding for a popup menu layout. It holds a radio group, two radio
 * buttons, three text views and a container as final fields, set once in the constructor.
 * SortPopBinding resolves these views and passes them in. The static inflate builds the layout
 * through ViewDataBinding.inflateInternal with the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

public abstract class MenuPopBinding extends ViewDataBinding {

    public final RadioGroup sortRadioGroup;
    public final AppCompatRadioButton radioFirst;
    public final AppCompatRadioButton radioSecond;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final LinearLayout containerLayout;
    public final AppCompatTextView captionText;

    /**
     * Parameter order differs from field order, since sortRadioGroup comes last, and a subclass
     * must follow this parameter order.
     */
    public MenuPopBinding(Object bindingComponent, View root, int localFieldCount, AppCompatRadioButton radioFirst,
        AppCompatRadioButton radioSecond, AppCompatTextView titleText,
        AppCompatTextView subtitleText, LinearLayout containerLayout, AppCompatTextView captionText,
        RadioGroup sortRadioGroup) {
        super(bindingComponent, root, localFieldCount);
        this.radioFirst = radioFirst;
        this.radioSecond = radioSecond;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.containerLayout = containerLayout;
        this.captionText = captionText;
        this.sortRadioGroup = sortRadioGroup;
    }

    public static MenuPopBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the returned root is detached and
        // the caller must attach it.
        return (MenuPopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_menu_pop, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
