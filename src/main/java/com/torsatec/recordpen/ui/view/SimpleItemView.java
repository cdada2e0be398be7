/*
 * Inflates the row layout into itself when constructed and exposes the binding, so callers can
 * reach its views directly. Each setter writes straight into one bound view. The switch reports to
 * this view, which passes each change on with the row as the view, so one listener can serve
 * several rows.
 */
package com.torsatec.recordpen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import app.ui.binding.SimpleItemBinding;

/**
 * Settings row (layout view_item_simple): an optional image, a title, a detail text with an arrow
 * and a switch whose changes go to an OnCheckedChangeListener.
 */
public class SimpleItemView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    public SimpleItemBinding binding;
    public OnCheckedChangeListener checkedChangeListener;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout a child of this row; the binding must exist before
        // any setter runs.
        binding = SimpleItemBinding.inflate(LayoutInflater.from(context), this, true);
        // Registered once here; the forwarded listener is read at each change, so one set later
        // still receives changes.
        binding.toggleSwitchButton.setOnCheckedChangeListener(this);
        binding.executePendingBindings();
    }

    public void setTitle(@StringRes int resId) {
        binding.tvTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        binding.tvTitle.setText(title);
    }

    public String getDetail() {
        return binding.tvContent.getText().toString();
    }

    public void setDetail(String detail) {
        binding.tvContent.setText(detail);
    }

    /**
     * Shows the detail text (none when null) and the arrow when showNext.
     */
    public void setDetail(CharSequence detail, boolean showNext) {
        binding.tvContent.setText(detail);
        binding.ivNext.setVisibility(showNext ? VISIBLE : GONE);
    }

    public void setDetailColor(int color) {
        binding.tvContent.setTextColor(color);
    }

    /**
     * Once shown, the image stays visible; no method here hides it again.
     */
    public void setImageBitmap(Bitmap bitmap) {
        binding.ivImage.setVisibility(VISIBLE);
        binding.ivImage.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        binding.ivImage.setVisibility(VISIBLE);
        binding.ivImage.setImageResource(resId);
    }

    public void setOnCheckedChanged(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while no listener is set are dropped. A change made in code reaches the
        // listener the same way as a tap.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }
}
