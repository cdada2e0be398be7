/*
 * Defines the abstract base binding for a title bar layout. It holds top and bottom layouts, a
 * divider, and title, subtitle and count text views as final fields set once in the constructor.
 * Its static inflate builds the layout via ViewDataBinding.inflateInternal into an optional parent
 * with the default binding component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;

public abstract class TitleBarBinding extends ViewDataBinding {


    public final LinearLayout bottomLayout;
    public final AppCompatTextView countText;
    public final View divider;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;
    public final LinearLayout topLayout;


    public TitleBarBinding(Object bindingComponent, View root, int localFieldCount,
        LinearLayout topLayout, LinearLayout bottomLayout,
        View divider, AppCompatTextView titleText, AppCompatTextView subtitleText,
        AppCompatTextView countText) {
        super(bindingComponent, root, localFieldCount);
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;

    }

    public static TitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With a null root the layout is inflated without a parent and attachToRoot has no effect.
        // With a parent and attachToRoot true, the inflated view is added to that parent.
        return (TitleBarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_title, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
