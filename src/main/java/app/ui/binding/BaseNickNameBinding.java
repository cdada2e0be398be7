/*
 * Base binding for the nickname screen that stores the edit item, the save button and the title
 * view from its constructor arguments of the same names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public abstract class BaseNickNameBinding extends ViewDataBinding {
  @NonNull
  public final EditItemView nickNameEdit;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TitleView titleView;

  public BaseNickNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditItemView nickNameEdit, Button saveButton, TitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nickNameEdit = nickNameEdit;
    this.saveButton = saveButton;
    this.titleView = titleView;
  }
}
