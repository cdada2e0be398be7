/*
 * Builds a title bar by inflating a data-binding layout into this RelativeLayout, then exposes
 * setters for a left text (titleText), a right text (subtitleText) and a centre title (countText),
 * covering their text, icons, colours and visibility. Every constructor funnels into the
 * four-argument one, which inflates, wires clicks and hides both side containers. Clicks on those
 * containers reach onClick, which forwards them by view id to an optional
 * OnTitleViewClickListener. The binding is released when the view leaves the window.
 */
package com.torsatec.recordpen.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.binding.TitleBarBinding;

import com.torsatec.record.pen.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the inflated child views; every setter below reads or writes through this field.
     */
    public TitleBarBinding binding;
    /**
     * May be null; onClick checks it before each callback, so clicks arriving before a listener is
     * set are dropped.
     */
    public OnTitleViewClickListener clickListener;

    /**
     * The shorter constructors pass zero for the default style attribute and resource, so setup
     * runs only in the four-argument constructor.
     */
    public TitleView(Context context) {
        this(context, null, 0, 0);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as children of this view.
        binding = TitleBarBinding.inflate(inflater, this, true);
        // Applies pending bindings now instead of waiting for the next frame.
        binding.executePendingBindings();

        binding.topLayout.setOnClickListener(this);
        binding.bottomLayout.setOnClickListener(this);

        // Both containers start GONE, so a caller must call setLeftVisibility or
        // setRightVisibility with VISIBLE to show them.
        binding.topLayout.setVisibility(GONE);
        binding.bottomLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids left_layout and right_layout map to onClickLeft and onClickRight respectively; a
        // click from a view with any other id is ignored.
        if (viewId == R.id.left_layout) {
            if (clickListener != null) {
                clickListener.onClickLeft(v);
            }
        } else if (viewId == R.id.right_layout) {
            if (clickListener != null) {
                clickListener.onClickRight(v);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach so the binding is released last.
        binding.unbind();
    }

    public void setDividerBackgroundColor(int resId) {
        // The value is passed to setBackgroundResource, so it must be a resource id, not a packed
        // colour.
        binding.divider.setBackgroundResource(resId);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId, null);
        // Places the icon in the start slot and clears the other three compound drawables.
        binding.titleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftIcon(Drawable icon) {
        binding.titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setLeftIconColor(@ColorInt int color) {
        // The tint list covers every compound drawable on titleText.
        binding.titleText.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }

    public void setLeftText(@StringRes int resId) {
        binding.titleText.setText(resId);
    }

    public void setLeftText(CharSequence text) {
        binding.titleText.setText(text);
    }

    public void setLeftTextColor(@ColorInt int color) {
        binding.titleText.setTextColor(color);
    }

    /**
     * For example, 0xFFFF0000 turns both the left text and its icon red.
     */
    public void setLeftTintColor(@ColorInt int color) {
        setLeftTextColor(color);
        setLeftIconColor(color);
    }

    public void setLeftVisibility(int visibility) {
        // The container and the text always share one visibility value, so they show and hide
        // together.
        binding.topLayout.setVisibility(visibility);
        binding.titleText.setVisibility(visibility);
    }

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setRightEnable(boolean enabled) {
        // Only the container's enabled state changes, not subtitleText's.
        binding.bottomLayout.setEnabled(enabled);
    }

    public void setRightIcon(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId, null);
        binding.subtitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setRightIcon(Drawable icon) {
        binding.subtitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    public void setRightIconToLeftOfText(@DrawableRes int resId) {
        Drawable icon = getResources().getDrawable(resId, null);
        // Uses the start slot, which clears any icon previously set to the right of the text.
        binding.subtitleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setRightText(@StringRes int resId) {
        binding.subtitleText.setText(resId);
    }

    public void setRightText(CharSequence text) {
        binding.subtitleText.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        binding.subtitleText.setTextColor(color);
    }

    public void setRightVisibility(int visibility) {
        binding.bottomLayout.setVisibility(visibility);
        binding.subtitleText.setVisibility(visibility);
    }

    public void setTitle(@StringRes int resId) {
        binding.countText.setText(resId);
    }

    public void setTitle(CharSequence title) {
        binding.countText.setText(title);
    }

    public void setTitleAndTextColor(@StringRes int resId, @ColorInt int color) {
        setTitle(resId);
        // The colour applies only to countText; the text itself is set through setTitle.
        binding.countText.setTextColor(color);
    }

    public AppCompatTextView getTitleView() {
        return binding.countText;
    }

    public void setTitleVisibility(int visibility) {
        binding.countText.setVisibility(visibility);
    }

    public interface OnTitleViewClickListener {
        void onClickLeft(View view);
        void onClickRight(View view);
    }
}
