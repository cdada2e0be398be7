/*
 * Concrete data binding for the user profile layout. mapBindings fills five slots: the root
 * LinearLayout in slot 0 and the title view and three item rows from sViewsWithIds. The private
 * constructor casts them and passes them to BaseUserProfileBinding in its parameter order. No
 * expressions are bound, so executeBindings only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.SimpleItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public class UserProfileBinding extends BaseUserProfileBinding  {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_view, 1);
    // personal_icon fills slot 2 and becomes iconItem; nick_name fills slot 3 and becomes
    // nickNameItem, which is passed first.
    sViewsWithIds.put(R.id.personal_icon, 2);
    sViewsWithIds.put(R.id.nick_name, 3);
    sViewsWithIds.put(R.id.phone_number, 4);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;

  public UserProfileBinding(@Nullable androidx.databinding.DataBindingComponent _bindingComponent, @NonNull View _root) {
    // Five slots: the root at 0 plus ids at 1 to 4.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 5, null, sViewsWithIds));
  }
  private UserProfileBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (SimpleItemView) _bindings[3]
        , (SimpleItemView) _bindings[2]
        , (SimpleItemView) _bindings[4]
        , (TitleView) _bindings[1]
        );
    this.rootLayout = (LinearLayout) _bindings[0];
    this.rootLayout.setTag(null);
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // Leaves dirtyFlags at 1, with a rebind requested, until executeBindings runs.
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
  public long dirtyFlags = 0xffffffffffffffffL;
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
