/*
 * Composes an icon, a DeleteEditText, a bottom border, a mast view and a tip line from
 * view_icon_edit_text, then configures them from styled attributes in the constructor. Unset
 * attributes are detected through -1, or TYPE_CLASS_TEXT for the input type, and leave the
 * layout's own values in place. Editor actions go to an EditorActionHandler built with this view,
 * and a max length goes through a DeleteFilter built with this view. Most public methods forward
 * to the child views, so the container acts as a front for the inner edit text.
 */
package com.torsatec.recordpen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.dialog.choice.DeleteFilter;
import app.dialog.choice.EditorActionHandler;
import app.export.RecordUtils;

import com.torsatec.record.pen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有提示/带编辑控件/可修改属性
 */
public class IconEditText extends LinearLayout {
    /**
     * Child views are looked up once in the constructor after inflation, and every setter works
     * through these references.
     */
    public Context context;
    public View bottomBorder;
    public View mast;
    public ImageView icon;
    public DeleteEditText editText;
    public AppCompatTextView tipText;

    public IconEditText(Context context) {
        this(context, null);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation must come before the findViewById calls, which would otherwise return null.
        LayoutInflater.from(context).inflate(R.layout.view_icon_edit_text, this, true);
        icon = findViewById(R.id.iv_icon);
        editText = findViewById(R.id.ed_text);
        bottomBorder = findViewById(R.id.bottom_border);
        tipText = findViewById(R.id.tv_tip);
        mast = findViewById(R.id.mast);
        // Attributes are read by position in the IconEditText styleable array, so indices must
        // follow that array's order; -1 defaults mark values the constructor later skips.
        final TypedArray ta = this.context.obtainStyledAttributes(attrs,
                com.torsatec.recordpen.R.styleable.IconEditText);
        int sourceId = ta.getResourceId(17, -1);
        String hint = ta.getString(5);
        int hintColor = ta.getColor(2, -1);
        String text = ta.getString(4);
        int textColor = ta.getColor(1, -1);
        float textSize = ta.getDimension(0, -1);
        String tipStr = ta.getString(18);
        int tipTxtColor = ta.getColor(19, Color.RED);
        boolean hasFindPassTip = ta.getBoolean(16, false);
        int cursorDrawableRes = ta.getResourceId(11, -1);
        int backgroundRes = ta.getResourceId(3, -1);
        // Defaults to TYPE_CLASS_TEXT, the same value that is treated as unset further down.
        int inputType = ta.getInt(9, InputType.TYPE_CLASS_TEXT);
        int imeOptions = ta.getInt(10, EditorInfo.IME_ACTION_NEXT);
        int maxLength = ta.getInt(7, -1);
        int maxLines = ta.getInt(6, 1);
        boolean editable = ta.getBoolean(8, true);
        boolean showBottomBorder = ta.getBoolean(14, true);
        int borderColor = ta.getColor(12, -1);
        boolean showDeleteIcon = ta.getBoolean(15, true);
        boolean showMast = ta.getBoolean(13, false);
        ta.recycle();
        if (backgroundRes != -1) setBackgroundResource(backgroundRes);
        // 设置光标颜色
        if (cursorDrawableRes != -1) RecordUtils.INSTANCE.setCursorColor(editText, cursorDrawableRes);
        if (textColor != -1) editText.setTextColor(textColor);
        // Sizes arrive in pixels, hence COMPLEX_UNIT_PX; the -1 default skips the call.
        if (textSize != -1) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // With a max length set, a DeleteFilter replaces any filters from the layout and receives
        // this view along with the limit.
        if (maxLength != -1) {
            editText.setFilters(new InputFilter[] {new DeleteFilter(this, maxLength)});
        }
        editText.setMaxLines(maxLines);
        if (hintColor != -1) editText.setHintTextColor(hintColor);
        if (borderColor != -1) bottomBorder.setBackgroundColor(borderColor);
        bottomBorder.setVisibility(showBottomBorder ? VISIBLE : GONE);
        mast.setVisibility(showMast ? VISIBLE : GONE);
        // Without an icon the ImageView is GONE and the edit text takes its space;
        // setImageResource shows it again.
        if (sourceId != -1) {
            icon.setImageResource(sourceId);
        } else {
            icon.setVisibility(GONE);
        }
        // Only a non-default type is applied, so an explicit TYPE_CLASS_TEXT in XML leaves the
        // layout's type unchanged.
        if (inputType != InputType.TYPE_CLASS_TEXT) editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        //设置显示删除按钮
        editText.setIsHideDelete(!showDeleteIcon);
        tipText.setText(tipStr);
        tipText.setTextColor(tipTxtColor);
        tipText.setVisibility(hasFindPassTip ? VISIBLE : GONE);
        editText.setOnEditorActionListener(new EditorActionHandler(IconEditText.this));
        // setEditable runs before setText and changes only cursor and focus, so the initial text
        // and hint are set even when editing is off.
        setEditable(editable);
        editText.setText(text);
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setSelection(int selection) {
        editText.setSelection(selection);
    }

    public void setTextColor(int textColor) {
        editText.setTextColor(textColor);
    }

    /**
     * Turns off the cursor and focus rather than the enabled state, so the field keeps its normal
     * look but cannot be focused for typing, while setText still works.
     */
    public void setEditable(boolean editable) {
        editText.setCursorVisible(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setShowBottomBorder(boolean showBottomBorder) {
        bottomBorder.setVisibility(showBottomBorder ? VISIBLE : GONE);
    }

    public void setBottomBorderColor(int color) {
        bottomBorder.setBackgroundColor(color);
    }

    /**
     * Shows the icon first because the constructor hides it when no icon attribute was given.
     */
    public void setImageResource(int icono) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(icono);
    }

    public void setHintTextColor(int hintColor) {
        editText.setHintTextColor(hintColor);
    }

    public void setTipText(CharSequence text){
        tipText.setText(text);
    }

    public void setTipTextColor(int color) {
        tipText.setTextColor(color);
    }

    public void setShowTip(boolean show) {
        tipText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowClearBtn(boolean show) {
        editText.setIsHideDelete(!show);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    /**
     * Rebuilds the filter array, keeping every filter that is not a LengthFilter and appending a
     * new one; e.g. [A, LengthFilter(10)] with length 20 becomes [A, LengthFilter(20)], and an
     * empty array becomes [LengthFilter(length)].
     */
    public void setMaxLength(int length) {
        List<InputFilter> filters;
        InputFilter[] fs =  editText.getFilters();
        filters = new ArrayList<>(1);
        //删除原有的InputFilter.LengthFilter
        if (fs.length > 0) {
            for (InputFilter inputFilter : fs) {
                if (!(inputFilter instanceof InputFilter.LengthFilter)) {
                    filters.add(inputFilter);
                }
            }
        }
        // The braces create an anonymous subclass; it is still a LengthFilter, so a later call
        // removes it as well.
        filters.add(new InputFilter.LengthFilter(length) {});
        // The list always holds at least one filter; toArray fills the size-1 array when it fits
        // and otherwise returns a larger one.
        editText.setFilters(filters.toArray(new InputFilter[1]));
    }

    public void setCursorDrawableRes(int drawableRes) {
        RecordUtils.INSTANCE.setCursorColor(editText, drawableRes);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }
    
    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }

    /**
     * Holds the clear callback; each setEditTextListener call replaces it, and it stays null until
     * one is set.
     */
    public EditTextListener editTextListener;

    public void setEditTextListener(EditTextListener editTextListener) {
        this.editTextListener = editTextListener;
    }

    /**
     * Single-method callback that reports the field's text being cleared.
     */
    public interface EditTextListener {
        void onCleared();
    }
}
