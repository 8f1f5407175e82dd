/*
 * Holds typed references to the views of griditem_featuredcontent_card_item_layout: a banner
 * image, title, description, a LinearLayout for the card content, the AdaptableCardView and an
 * optional RelativeLayout wrapper. Two concrete classes share this type. In
 * PageLayoutFeaturedContentCardsItemBindingImpl the root is the wrapper.
 * PageLayoutFeaturedContentCardsItemBindingSmallImpl uses the card itself as the root and passes
 * null for the wrapper. The factories forward to ViewDataBinding and cast the result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.AdaptableCardView;

public abstract class PageLayoutFeaturedContentCardsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final AdaptableCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Nullable because the small variant has no wrapper view; code that touches it must check for
   * null first.
   */
  @Nullable
  public final RelativeLayout topCardView;

  protected PageLayoutFeaturedContentCardsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView banner, LinearLayout cardContent,
      AdaptableCardView cardView, TextView description, TextView title,
      RelativeLayout topCardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.description = description;
    this.title = title;
    this.topCardView = topCardView;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the view is added to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The binding mapper decides which concrete class comes back for this layout id; callers
    // should rely only on this abstract type.
    return (PageLayoutFeaturedContentCardsItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PageLayoutFeaturedContentCardsItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, null, false, component);
  }

  /**
   * Wraps an already inflated root of this layout instead of inflating a new one.
   */
  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PageLayoutFeaturedContentCardsItemBinding)ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_card_item_layout);
  }
}
