/*
 * Defines the abstract base binding for a settings screen. It exposes a disconnect button, simple
 * and switch item views, a title view and two text views as final public fields. Each field is
 * assigned once in the constructor, after ViewDataBinding is initialized with the binding
 * component, root and local field count. Subclasses resolve these views from the layout and pass
 * them in the declared parameter order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.SwitchItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public abstract class SettingsBaseBinding extends ViewDataBinding {


    public final AppCompatButton btnDisconnect;
    public final SimpleItemView cleanPenPassword;
    public final RelativeLayout itemLayout;
    public final SwitchItemView sivAutoClear;
    public final SimpleItemView sivBle;
    public final SimpleItemView sivBleBattery;
    public final SimpleItemView sivFirmware;
    public final SwitchItemView sivHide;
    public final SwitchItemView sivPrivacy;
    public final SimpleItemView sivStorage;
    public final SimpleItemView sivWifi;
    public final TitleView titleView;
    public final AppCompatTextView tvPower;
    public final AppCompatTextView tvSn;


    /**
     * Six parameters are SimpleItemView and three are SwitchItemView, so only their position, not
     * the compiler, keeps each view in its intended field.
     */
    public SettingsBaseBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayoutCompat bottomLayout, AppCompatButton btnDisconnect,
        SimpleItemView cleanPenPassword,
        RelativeLayout itemLayout, SwitchItemView sivAutoClear, SimpleItemView sivBle,
        SimpleItemView sivBleBattery, SimpleItemView sivFirmware,
        SwitchItemView sivHide, SwitchItemView sivPrivacy, SimpleItemView sivStorage,
        SimpleItemView sivWifi, TitleView titleView,
        AppCompatTextView tvPower, AppCompatTextView tvSn) {
        // Java requires this call before the field assignments. localFieldCount sets how many
        // observable fields ViewDataBinding tracks.
        super(bindingComponent, root, localFieldCount);
        this.btnDisconnect = btnDisconnect;
        this.cleanPenPassword = cleanPenPassword;
        this.itemLayout = itemLayout;
        this.sivAutoClear = sivAutoClear;
        this.sivBle = sivBle;
        this.sivBleBattery = sivBleBattery;
        this.sivFirmware = sivFirmware;
        this.sivHide = sivHide;
        this.sivPrivacy = sivPrivacy;
        this.sivStorage = sivStorage;
        this.sivWifi = sivWifi;
        this.titleView = titleView;
        this.tvPower = tvPower;
        this.tvSn = tvSn;

    }
}
