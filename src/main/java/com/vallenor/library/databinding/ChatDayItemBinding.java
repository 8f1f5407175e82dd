/*
 * Wraps the day-header list item layout and exposes its single TextView, day, as a final field.
 * The inflate overloads route to inflateInternal with R.layout.listitem_chat_line_newday, and bind
 * attaches to an existing view of that layout. The overloads without a component use
 * DataBindingUtil's default one.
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

public abstract class ChatDayItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  protected ChatDayItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
  }

  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the row takes root's layout params but is not added to root, which
    // leaves insertion to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatDayItemBinding bind(@NonNull View view) {
    // Reuses an existing tree from listitem_chat_line_newday without inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatDayItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_newday, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatDayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatDayItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_newday, null, false, component);
  }

  @Deprecated
  public static ChatDayItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatDayItemBinding)bind(component, view, R.layout.listitem_chat_line_newday);
  }
}
