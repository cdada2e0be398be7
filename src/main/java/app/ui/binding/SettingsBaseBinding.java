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

/**
 * Base for a settings binding whose views arrive by constructor position.
 */
public abstract class SettingsBaseBinding extends ViewDataBinding {


    public final AppCompatButton logoutButton;
    public final SimpleItemView simpleItemFirst;
    public final RelativeLayout contentLayout;
    public final SwitchItemView switchItemFirst;
    public final SimpleItemView simpleItemSecond;
    public final SimpleItemView simpleItemThird;
    public final SimpleItemView simpleItemFourth;
    public final SwitchItemView switchItemSecond;
    public final SwitchItemView switchItemThird;
    public final SimpleItemView simpleItemFifth;
    public final SimpleItemView simpleItemSixth;
    public final TitleView titleView;
    public final AppCompatTextView titleText;
    public final AppCompatTextView descText;


    /**
     * Types repeat heavily, with six SimpleItemView and three SwitchItemView parameters. Only
     * position decides which field each view lands in, so a reordered call still compiles.
     */
    public SettingsBaseBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayoutCompat settingWorkMode, AppCompatButton logoutButton,
        SimpleItemView simpleItemFirst,
        RelativeLayout contentLayout, SwitchItemView switchItemFirst, SimpleItemView simpleItemSecond,
        SimpleItemView simpleItemThird, SimpleItemView simpleItemFourth,
        SwitchItemView switchItemSecond, SwitchItemView switchItemThird, SimpleItemView simpleItemFifth,
        SimpleItemView simpleItemSixth, TitleView titleView,
        AppCompatTextView titleText, AppCompatTextView descText) {
        super(bindingComponent, root, localFieldCount);
        // The fields are final, so each must be assigned exactly once in this constructor.
        this.logoutButton = logoutButton;
        this.simpleItemFirst = simpleItemFirst;
        this.contentLayout = contentLayout;
        this.switchItemFirst = switchItemFirst;
        this.simpleItemSecond = simpleItemSecond;
        this.simpleItemThird = simpleItemThird;
        this.simpleItemFourth = simpleItemFourth;
        this.switchItemSecond = switchItemSecond;
        this.switchItemThird = switchItemThird;
        this.simpleItemFifth = simpleItemFifth;
        this.simpleItemSixth = simpleItemSixth;
        this.titleView = titleView;
        this.titleText = titleText;
        this.descText = descText;

    }
}
