/*
 * Exposes the eleven views of the listitem_newsfeed layout as final fields, covering a side line
 * and icon, area and date labels, and a card with banner, play icon, action button, title and
 * content. Each inflate and bind overload reaches ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id. The shorter forms pass
 * DataBindingUtil.getDefaultComponent() as the component. A subclass supplies every view through
 * the protected constructor.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class NewsFeedItemBinding extends ViewDataBinding {
  @NonNull
  public final Button action;

  @NonNull
  public final TextView area;

  @NonNull
  public final ImageView banner;

  /**
   * Container of the banner and playAction images.
   */
  @NonNull
  public final ConstraintLayout bannerContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView playAction;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, so only View methods are available on it.
   */
  @NonNull
  public final View verticalLine;

  /**
   * Three ImageView and four TextView parameters sit side by side, so a swapped pair compiles but
   * binds the wrong view. For example, swapping date and title would put the date text field on
   * the title view.
   */
  protected NewsFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button action, TextView area, ImageView banner, ConstraintLayout bannerContainer,
      CardView cardView, TextView content, TextView date, ImageView icon, ImageView playAction,
      TextView title, View verticalLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.area = area;
    this.banner = banner;
    this.bannerContainer = bannerContainer;
    this.cardView = cardView;
    this.content = content;
    this.date = date;
    this.icon = icon;
    this.playAction = playAction;
    this.title = title;
    this.verticalLine = verticalLine;
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A non-null root with attachToRoot false lends only layout params. With true, the card is added
   * to root.
   */
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_newsfeed, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.listitem_newsfeed, null, false, component);
  }

  public static NewsFeedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewsFeedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from listitem_newsfeed.
    return (NewsFeedItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_newsfeed);
  }
}
