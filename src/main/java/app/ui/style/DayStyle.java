/*
 * Holds the look of one calendar day: label, colors, sizes, background and selection state, with
 * defaults taken from UiColors.
 */
package app.ui.style;

import android.graphics.drawable.Drawable;

/**
 * 用于月历背景颜色
 */
public class DayStyle {

    public String label;// 标签或文字
    public int textColor;// 文字颜色
    public float textSize; // 文字大小
    public int accentColor;  // 主题颜色
    public int dimColor; // 阴影颜色
    /**
     * Left null by the constructor, so callers draw no background unless they set one.
     */
    public Drawable background; // 日期背景样式
    public String separator; // 分隔符
    public boolean selected;
    public int strokeWidth;
    public float subTextSize;
    public float alpha;
    public float padding;
    public int bgColor;

    /**
     * Only the label comes from the caller; every other field starts at a fixed default, with
     * sizes of 14, alpha 100, zero padding and a not-selected state.
     */
    public DayStyle(String label) {
        this.label = label;
        this.textColor = UiColors.textColor;
        this.textSize = 14f;
        this.accentColor = UiColors.accentColor;
        this.dimColor = UiColors.shadowColor;
        this.selected = false;
        this.strokeWidth = UiColors.selectedTextColor;
        this.subTextSize = 14f;
        this.alpha = 100f;
        this.separator = "×";
        this.padding = 0f;
        this.bgColor = UiColors.hintTextColor;
    }

}
