/*
 * Holds typed references to seven views of the fragment_about_us layout: three text views, three
 * buttons and a map container. The inflate overloads all end in inflateInternal with that layout.
 * bind wraps a view that was inflated earlier. Overloads without a component argument pass
 * DataBindingUtil's default component. The fields are final and are filled through the protected
 * constructor by the subclass that maps the views.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.view.NoChildEventsLinearLayout;

public abstract class AboutUsBinding extends ViewDataBinding {
  @NonNull
  public final Button callButton;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDescription;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final NoChildEventsLinearLayout mapContainer;

  @NonNull
  public final Button servicesButton;

  @NonNull
  public final Button websiteButton;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the implementing
   * subclass passes 0.
   */
  protected AboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button callButton, TextView churchAddress, TextView churchDescription, TextView churchName,
      NoChildEventsLinearLayout mapContainer, Button servicesButton, Button websiteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callButton = callButton;
    this.churchAddress = churchAddress;
    this.churchDescription = churchDescription;
    this.churchName = churchName;
    this.mapContainer = mapContainer;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, root supplies layout parameters, and the view is added to root only
    // when attachToRoot is true.
    return ViewDataBinding.<AboutUsBinding>inflateInternal(inflater, R.layout.fragment_about_us, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // somewhere.
    return ViewDataBinding.<AboutUsBinding>inflateInternal(inflater, R.layout.fragment_about_us, null, false, component);
  }

  public static AboutUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutUsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_about_us; a view from another layout
    // gives a different binding type or none.
    return (AboutUsBinding)ViewDataBinding.bind(component, view, R.layout.fragment_about_us);
  }
}
