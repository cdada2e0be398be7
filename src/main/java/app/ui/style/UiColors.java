package app.ui.style;

import android.graphics.Color;

/**
 * 配置ui颜色
 */
public class UiColors {

    //是否启用默认颜色
    public static boolean enabled =true;
    // 主题颜色
    public static final int accentColor = Color.parseColor("#00BFFF");
    // 阴影颜色
    public static final int shadowColor = Color.parseColor("#88363636");
    //日期字体颜色
    public static final int textColor = Color.parseColor("#ffffff");
    //选中日期字体颜色
    public static final int selectedTextColor = Color.parseColor("#ffffff");
    //提示颜色
    public static final int hintTextColor = Color.parseColor("#ffffff");

}
