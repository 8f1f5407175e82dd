/*
 * Holds typed references to the three views of griditem_featuredcontent_cards_page_layout: a
 * title, a HorizontalScrollView and a WrapHeightLinearLayout. Static factories inflate or bind the
 * layout. Overloads without a component forward to the deprecated ones with DataBindingUtil's
 * default component, and those cast the ViewDataBinding result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.WrapHeightLinearLayout;

public abstract class PageLayoutFeaturedContentCardsBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView cardsScroll;

  /**
   * Typed as WrapHeightLinearLayout; PageLayoutFeaturedContentCardsBindingImpl takes it from
   * binding slot 3.
   */
  @NonNull
  public final WrapHeightLinearLayout cardsViewPager;

  @NonNull
  public final TextView title;

  /**
   * Fields are final and set once here, so a subclass must resolve all three views before calling
   * this constructor.
   */
  protected PageLayoutFeaturedContentCardsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HorizontalScrollView cardsScroll,
      WrapHeightLinearLayout cardsViewPager, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardsScroll = cardsScroll;
    this.cardsViewPager = cardsViewPager;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the view is added to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the mapper returns this type for
    // griditem_featuredcontent_cards_page_layout.
    return (PageLayoutFeaturedContentCardsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PageLayoutFeaturedContentCardsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one; the view should
   * be the layout's root.
   */
  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PageLayoutFeaturedContentCardsBinding)ViewDataBinding.bind(component, view, R.layout.griditem_featuredcontent_cards_page_layout);
  }
}
