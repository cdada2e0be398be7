/*
 * Base binding for the user profile screen that keeps the nickname, icon and phone rows and the
 * title view, each from the argument with the same name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public abstract class BaseUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final SimpleItemView nickNameItem;

  @NonNull
  public final SimpleItemView iconItem;

  @NonNull
  public final SimpleItemView phoneItem;

  @NonNull
  public final TitleView titleView;

  /**
   * iconItem is a SimpleItemView row like the others, not an image view.
   */
  public BaseUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleItemView nickNameItem, SimpleItemView iconItem, SimpleItemView phoneItem,
      TitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nickNameItem = nickNameItem;
    this.iconItem = iconItem;
    this.phoneItem = phoneItem;
    this.titleView = titleView;
  }
}
