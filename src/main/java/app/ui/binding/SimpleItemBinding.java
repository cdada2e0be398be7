/*
 * Abstract holder for the views of a simple item row (a divider, two images, three text views and
 * a switch), plus a static inflate helper. inflate() asks the data-binding runtime to inflate
 * view_item_simple with the default component and casts the result, so whatever binding the
 * runtime builds for that layout must extend this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.torsatec.recordpen.ui.view.SwitchButton;

public abstract class SimpleItemBinding extends ViewDataBinding {
    public final View divider;
    public final CircleImageView ivImage;
    public final ImageView ivNext;
    public final AppCompatTextView tvTitle;
    public final SwitchButton toggleSwitchButton;
    public final AppCompatTextView tvContent;
    public final AppCompatTextView tvError;

    public SimpleItemBinding(Object bindingComponent, View root, int localFieldId, View divider, CircleImageView ivImage, ImageView ivNext, AppCompatTextView tvTitle, SwitchButton toggleSwitchButton, AppCompatTextView tvContent, AppCompatTextView tvError) {
        super(bindingComponent, root, localFieldId);
        this.divider = divider;
        this.ivImage = ivImage;
        this.ivNext = ivNext;
        this.tvTitle = tvTitle;
        this.toggleSwitchButton = toggleSwitchButton;
        this.tvContent = tvContent;
        this.tvError = tvError;
    }

    public static SimpleItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        // With attachToParent true the new view is added to root; with false, root only supplies
        // layout parameters.
        return (SimpleItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_item_simple, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
