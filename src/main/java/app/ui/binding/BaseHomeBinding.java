/*
 * Base binding for the home screen with fourteen view fields. Each field is set once in the
 * constructor from the argument at the matching position, and several of them differ in name from
 * the argument they hold.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class BaseHomeBinding extends ViewDataBinding {
  /**
   * Holds the first view argument, named deleteCancel.
   */
  @NonNull
  public final AppCompatButton confirmButton;

  /**
   * Holds footerLayout.
   */
  @NonNull
  public final LinearLayout backgroundView;

  /**
   * Holds the third view argument, named deleteConfirm.
   */
  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatImageButton moreButton;

  /**
   * Holds contentLayout.
   */
  @NonNull
  public final RelativeLayout multipleOpLayout;

  /**
   * A text view despite its name; it holds titleText.
   */
  @NonNull
  public final AppCompatTextView networkTipLayout;

  /**
   * Holds toolbarLayout.
   */
  @NonNull
  public final ConstraintLayout recordTipLayout;

  @NonNull
  public final AppCompatTextView recordTipText;

  /**
   * Holds itemList.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatButton actionButton;

  /**
   * Holds emptyLayout.
   */
  @NonNull
  public final RelativeLayout sttTipLayout;

  /**
   * Holds retryButton.
   */
  @NonNull
  public final AppCompatButton syncAllOpBtn;

  /**
   * Holds emptyText, the last argument; emptyDescriptionText, the argument just before
   * retryButton, goes into no field.
   */
  @NonNull
  public final AppCompatTextView syncSpeedText;

  /**
   * Fields take arguments strictly by position, not by parameter name. For example, recordTipText
   * receives nowPenText. Several buttons and text views share types, so the caller's order decides
   * which view lands in which field.
   */
  public BaseHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton deleteCancel, LinearLayout footerLayout, AppCompatButton deleteConfirm,
      AppCompatImageButton moreButton, RelativeLayout contentLayout, AppCompatTextView titleText,
      ConstraintLayout toolbarLayout, AppCompatTextView nowPenText, RecyclerView itemList,
      SwipeRefreshLayout refreshLayout, AppCompatButton actionButton, RelativeLayout emptyLayout,
      AppCompatTextView emptyDescriptionText, AppCompatButton retryButton,
      AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = deleteCancel;
    this.backgroundView = footerLayout;
    this.cancelButton = deleteConfirm;
    this.moreButton = moreButton;
    this.multipleOpLayout = contentLayout;
    this.networkTipLayout = titleText;
    this.recordTipLayout = toolbarLayout;
    this.recordTipText = nowPenText;
    this.recyclerView = itemList;
    this.refreshLayout = refreshLayout;
    this.actionButton = actionButton;
    this.sttTipLayout = emptyLayout;
    this.syncAllOpBtn = retryButton;
    this.syncSpeedText = emptyText;
  }
}
