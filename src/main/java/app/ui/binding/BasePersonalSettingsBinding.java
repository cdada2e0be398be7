/*
 * Base binding for the personal settings screen that keeps eight of the nine views it receives as
 * final fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;
import com.torsatec.recordpen.ui.view.SimpleItemView;

public abstract class BasePersonalSettingsBinding extends ViewDataBinding {
  @NonNull
  public final SimpleItemView changePasswordItem;

  @NonNull
  public final SimpleItemView helpFeedbackItem;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final SimpleItemView normalSettingsItem;

  @NonNull
  public final SimpleItemView penManagerItem;

  @NonNull
  public final RelativeLayout personalInfoLayout;

  @NonNull
  public final SimpleItemView translateTimeItem;

  /**
   * The only plain text view; the other fields are SimpleItemView rows, the avatar image and the
   * personal info layout.
   */
  @NonNull
  public final AppCompatTextView usernameText;

  /**
   * logoutButton, the fourth view argument, is accepted but kept in no field; every other argument
   * goes to the field with its name.
   */
  public BasePersonalSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleItemView changePasswordItem, SimpleItemView helpFeedbackItem,
      CircleImageView avatarImage, Button logoutButton, SimpleItemView normalSettingsItem,
      SimpleItemView penManagerItem, RelativeLayout personalInfoLayout,
      SimpleItemView translateTimeItem, AppCompatTextView usernameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changePasswordItem = changePasswordItem;
    this.helpFeedbackItem = helpFeedbackItem;
    this.avatarImage = avatarImage;
    this.normalSettingsItem = normalSettingsItem;
    this.penManagerItem = penManagerItem;
    this.personalInfoLayout = personalInfoLayout;
    this.translateTimeItem = translateTimeItem;
    this.usernameText = usernameText;
  }
}
