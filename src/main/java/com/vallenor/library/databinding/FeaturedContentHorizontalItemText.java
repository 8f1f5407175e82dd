/*
 * Declares the binding type for the horizontal featured-content text grid item, exposing its title
 * TextView and the static ways to obtain one. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with griditem_featuredcontent_horizontal_text_layout. Both bind
 * overloads pass that same resource to ViewDataBinding.bind. The overloads without a component
 * argument fill in DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class FeaturedContentHorizontalItemText extends ViewDataBinding {
  /**
   * Set once in the constructor from the view that the subclass located, and annotated as never
   * null.
   */
  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable fields tracked; the implementation subclass
   * passes 0.
   */
  protected FeaturedContentHorizontalItemText(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument form, so the view is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, root only supplies layout parameters; with
    // true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, null, false, bindingComponent);
  }

  public static FeaturedContentHorizontalItemText bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedContentHorizontalItemText bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view is expected to be the root of griditem_featuredcontent_horizontal_text_layout; the
    // binding returned for it is cast to this type.
    return (FeaturedContentHorizontalItemText)ViewDataBinding.bind(bindingComponent, view, R.layout.griditem_featuredcontent_horizontal_text_layout);
  }
}
