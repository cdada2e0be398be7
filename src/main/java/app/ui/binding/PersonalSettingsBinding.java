/*
 * Concrete data binding for the personal settings layout. mapBindings fills ten slots, with the
 * ScrollView root in slot 0 and ids 1 to 9 from sViewsWithIds. They are cast and passed to
 * BasePersonalSettingsBinding in its parameter order. No expressions are bound, so executeBindings
 * only resets dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.torsatec.recordpen.ui.view.SimpleItemView;

public class PersonalSettingsBinding extends BasePersonalSettingsBinding  {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.personal_info, 1);
    sViewsWithIds.put(R.id.iv_heard, 2);
    sViewsWithIds.put(R.id.tv_username, 3);
    sViewsWithIds.put(R.id.translate_time, 4);
    sViewsWithIds.put(R.id.pen_manager, 5);
    sViewsWithIds.put(R.id.normal_settings, 6);
    sViewsWithIds.put(R.id.change_password, 7);
    sViewsWithIds.put(R.id.help_feedback, 8);
    // logout fills slot 9; its Button reaches the base constructor, which keeps it in no field.
    sViewsWithIds.put(R.id.logout, 9);
  }
  // views
  @NonNull
  public final ScrollView rootScrollView;

  public PersonalSettingsBinding(@Nullable androidx.databinding.DataBindingComponent _bindingComponent, @NonNull View _root) {
    // Ten slots for the mapped indices 1 to 9 plus the root in slot 0.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 10, null, sViewsWithIds));
  }
  private PersonalSettingsBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    // The order follows the base constructor's parameters, not the slot numbers: change_password
    // (slot 7) comes first and tv_username (slot 3) last.
    super(_bindingComponent, _root, 0
        , (SimpleItemView) _bindings[7]
        , (SimpleItemView) _bindings[8]
        , (CircleImageView) _bindings[2]
        , (Button) _bindings[9]
        , (SimpleItemView) _bindings[6]
        , (SimpleItemView) _bindings[5]
        , (RelativeLayout) _bindings[1]
        , (SimpleItemView) _bindings[4]
        , (AppCompatTextView) _bindings[3]
        );
    this.rootScrollView = (ScrollView) _bindings[0];
    this.rootScrollView.setTag(null);
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Sets dirtyFlags to 1 before calling requestRebind().
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
  /**
   * While non-zero, hasPendingBindings reports true; only executeBindings brings it to 0.
   */
  public long dirtyFlags = 0xffffffffffffffffL;
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
