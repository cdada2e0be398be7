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

/**
 * Base for the home screen binding. Holds toolbar, list, refresh, footer and empty-state views.
 */
public abstract class BaseHomeBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatImageButton moreButton;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final AppCompatTextView emptyText;

  /**
   * Fields take arguments strictly by position, not by parameter name. For example, subtitleText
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
    this.headerLayout = footerLayout;
    this.cancelButton = deleteConfirm;
    this.moreButton = moreButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.toolbarLayout = toolbarLayout;
    this.subtitleText = nowPenText;
    this.itemList = itemList;
    this.refreshLayout = refreshLayout;
    this.actionButton = actionButton;
    this.emptyLayout = emptyLayout;
    this.retryButton = retryButton;
    this.emptyText = emptyText;
  }
}
