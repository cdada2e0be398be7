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

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SwitchItemBinding.inflate(LayoutInflater.from(context), this, true);
        binding.executePendingBindings();
    }
}
