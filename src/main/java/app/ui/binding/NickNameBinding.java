/*
 * Concrete data binding for the nickname layout. mapBindings fills four slots: the root
 * LinearLayout in slot 0 and the title, edit item and save button from sViewsWithIds. The private
 * constructor casts them and passes them to BaseNickNameBinding. No expressions are bound, so the
 * dirty flag is the only binding state.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torsatec.record.pen.R;
import com.torsatec.recordpen.ui.view.EditItemView;
import com.torsatec.recordpen.ui.view.TitleView;

public class NickNameBinding extends BaseNickNameBinding  {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_view, 1);
    // nickNameEditText fills slot 2 and is passed first, as nickNameEdit; title_view fills slot 1
    // but is passed last.
    sViewsWithIds.put(R.id.nickNameEditText, 2);
    sViewsWithIds.put(R.id.nickNameSave, 3);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;

  public NickNameBinding(@Nullable androidx.databinding.DataBindingComponent _bindingComponent, @NonNull View _root) {
    // Four slots: the root at 0 plus the three mapped ids.
    this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 4, null, sViewsWithIds));
  }
  private NickNameBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
    super(_bindingComponent, _root, 0
        , (EditItemView) _bindings[2]
        , (Button) _bindings[3]
        , (TitleView) _bindings[1]
        );
    this.rootLayout = (LinearLayout) _bindings[0];
    this.rootLayout.setTag(null);
    _root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  /**
   * With no bound expressions, running the bindings only marks them as done.
   */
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
   * Starts with all bits set. invalidateAll() sets it to 1, hasPendingBindings() reports whether it is non-zero, and executeBindings() clears
   * it.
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
