package com.torsatec.recordpen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.ui.binding.SwitchItemBinding;

/**
 * Settings row with an icon, a title, a detail line and a switch (layout view_item_switch).
 */
public class SwitchItemView extends RelativeLayout {
    public SwitchItemBinding binding;
    /** True while setChecked changes the switch, so listeners see the change as not the user's. */
    private boolean settingChecked;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SwitchItemBinding.inflate(LayoutInflater.from(context), this, true);
        binding.executePendingBindings();
    }

    public void setTitle(int resId) {
        binding.titleText.setText(resId);
    }

    public void setDetail(int resId) {
        binding.detailText.setText(resId);
    }

    public void setChecked(boolean checked) {
        settingChecked = true;
        binding.switchButton.setChecked(checked);
        settingChecked = false;
    }

    /** The listener gets this row as the view, so it can tell rows apart by id. */
    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
        binding.switchButton.setOnCheckedChangeListener((button, checked) ->
                listener.onCheckedChanged(this, checked, !settingChecked));
    }
}
