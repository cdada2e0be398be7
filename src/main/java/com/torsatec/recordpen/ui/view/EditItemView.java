/*
 * Builds a labelled input row from XML attributes: the constructor reads styled attributes,
 * inflates AbstractEditItemBinding into this layout, and pushes name, hint, text sizes, input
 * type, the tips line and the password eye onto the bound views. Clicks on the password area go to
 * PasswordEyeListener, which flips the shared passwordVisible flag and swaps the input type and
 * eye icon together. The public setters are thin passthroughs to the binding's views and rely on
 * the constructor having created the binding first.
 */
package com.torsatec.recordpen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.AbstractEditItemBinding;

import com.torsatec.record.pen.R;

/**
 * 带名称、提示文字和密码显示切换的输入项
 */
public class EditItemView extends RelativeLayout {
    public String nameText;
    public String hintText;
    public String tipsText;
    public int inputType;
    public boolean showTips;
    public boolean showName;
    public int tipsColor;
    public float textSize;
    public float tipsTextSize;
    public int backgroundColor;
    public boolean passwordMode;
    public boolean passwordVisible;
    public AbstractEditItemBinding binding;

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the EditItemView styleable array, so each index must
        // follow that array's order; unset attributes fall back to the defaults given here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.torsatec.recordpen.R.styleable.EditItemView, defStyleAttr, 0);
        hintText = typedArray.getString(6);
        inputType = typedArray.getInt(0, 0);
        textSize = typedArray.getDimension(5, -1);
        nameText = typedArray.getString(7);
        showName = typedArray.getBoolean(4, true);
        backgroundColor = typedArray.getColor(2, defStyleAttr);
        tipsColor = typedArray.getColor(10, Color.RED);
        showTips = typedArray.getBoolean(3, false);
        tipsText = typedArray.getString(9);
        tipsTextSize = typedArray.getDimension(8, -1);
        passwordMode = typedArray.getBoolean(1, false);
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout as this view's child; every later line and
        // every setter depends on binding being set here.
        binding = AbstractEditItemBinding.inflate(inflater, this, true);
        binding.nameLayout.setBackgroundColor(backgroundColor);
        // Dimensions come back in pixels, so COMPLEX_UNIT_PX avoids scaling them again; the -1
        // default fails the check and leaves the layout's own size.
        if (textSize > 0)
            binding.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        binding.editText.setFocusableInTouchMode(true);
        binding.passwordLayout.setOnClickListener(new PasswordEyeListener());
        if (hintText != null && !hintText.isEmpty())
            binding.editText.setHint(hintText);
        // The name label is removed with GONE, taking no space, when the name is null, empty or
        // showName is false.
        if (nameText != null &&!nameText.isEmpty() && showName) {
            binding.tipText.setText(nameText);
        } else {
            binding.tipText.setVisibility(View.GONE);
        }
        // Maps the attribute code to an input type: 3 masked text, 2 digits, 1 phone, 4 plain
        // text; any other value, including the default 0, keeps the layout's own input type.
        if (this.inputType == 3) {
            binding.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (this.inputType == 2) {
            binding.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (this.inputType == 1) {
            binding.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (this.inputType == 4) {
            binding.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        binding.titleText.setText(tipsText);
        binding.titleText.setTextColor(tipsColor);
        if (tipsTextSize > 0)
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        // INVISIBLE rather than GONE keeps the tips line's space reserved, so toggling it through
        // setTipsVisible does not shift the row.
        binding.titleText.setVisibility(showTips ? VISIBLE : INVISIBLE);
        binding.passwordEyeCheck.setVisibility(passwordMode ? VISIBLE : INVISIBLE);
        binding.passwordLayout.setVisibility(passwordMode ? VISIBLE : INVISIBLE);
        // Runs after the input-type mapping, so password mode overrides any inputType attribute;
        // passwordVisible true here goes with the hide icon and masked text.
        if (passwordMode) {
            binding.passwordEyeCheck.setBackground(getResources().getDrawable(R.mipmap.hide, null));
            passwordVisible = true;
            binding.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Forces the binding to apply pending changes now instead of on the next frame.
        binding.executePendingBindings();
    }

    public class PasswordEyeListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.password_eye:
                    // Each click flips the flag; true selects the hide icon and a masked type,
                    // false the open-eye icon and plain text.
                    passwordVisible = !passwordVisible;
                    binding.editText.setInputType(passwordVisible ?
                            InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                    binding.passwordEyeCheck.setBackground(
                            getResources().getDrawable(passwordVisible ?
                            R.mipmap.hide : R.mipmap.eye_open, null)
                    );
                    // The type set just above is read back and replaced by the full form:
                    // TYPE_CLASS_TEXT combined with the password variation when masked, plain
                    // TYPE_CLASS_TEXT otherwise.
                    if (binding.editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                        binding.editText.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        binding.editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // Puts the cursor after the last character following the type change, e.g. at
                    // 6 for a six-character entry.
                    binding.editText.setSelection(binding.editText.getText().length());
                    break;
            }
        }
    }

    public void setInputEnable(boolean enable) {
        binding.editText.setEnabled(enable);
    }

    public void setHint(int id) {
        binding.editText.setHint(id);
    }

    public void setTips(int id) {
        binding.titleText.setText(id);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing filter with a single LengthFilter, unlike
        // IconEditText.setMaxLength, which keeps the other filters.
        binding.editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setTipsVisible(boolean visible) {
        binding.titleText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setName(int id) {
        binding.tipText.setText(id);
    }

    public void setName(CharSequence name) {
        binding.tipText.setText(name);
    }

    public String getEditTextString() {
        // Leading and trailing whitespace is trimmed, so "  abc " returns "abc" and an all-space
        // entry returns an empty string.
        return binding.editText.getText().toString().trim();
    }

    public void setOnFocusListner(OnFocusChangeListener listener) {
        binding.editText.setOnFocusChangeListener(listener);
    }
}
