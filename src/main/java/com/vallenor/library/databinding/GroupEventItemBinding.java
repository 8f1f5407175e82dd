/*
 * Declares the typed views of a group-admin event list item: an avatar image and two text views
 * for the date and the event. Static factories inflate or bind
 * R.layout.listitem_group_admins_event. The overloads without a component argument use
 * DataBindingUtil's default component. The concrete subclass supplies the views when it is
 * constructed.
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

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class GroupEventItemBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView event;

  /**
   * Keeps the three views that the subclass resolves from its binding slots. _localFieldCount goes
   * straight to ViewDataBinding.
   */
  protected GroupEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatar, TextView date, TextView event) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.date = date;
    this.event = event;
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result of inflateInternal is cast here, so the layout must map to a subclass of
    // GroupEventItemBinding.
    return (GroupEventItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_admins_event, root, attachToRoot, component);
  }

  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GroupEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so nothing is attached and no parent layout parameters are
    // applied.
    return (GroupEventItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.listitem_group_admins_event, null, false, component);
  }

  public static GroupEventItemBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupEventItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from listitem_group_admins_event, checked against
    // that layout id.
    return (GroupEventItemBinding)ViewDataBinding.bind(component, view, R.layout.listitem_group_admins_event);
  }
}
