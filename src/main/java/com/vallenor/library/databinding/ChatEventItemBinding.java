/*
 * Wraps the event line list item and exposes its EmojiTextView, message, as a final field so
 * callers set its text directly. The inflate overloads resolve to inflateInternal with
 * R.layout.listitem_chat_line_event, and the bind overloads attach to a row that is already
 * inflated. When none is passed, the default binding component is filled in.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji2.widget.EmojiTextView;

import com.vallenor.library.R;

public abstract class ChatEventItemBinding extends ViewDataBinding {
  @NonNull
  public final EmojiTextView message;

  protected ChatEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmojiTextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
  }

  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the row gets root's layout params but adding it to root is left to
    // the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatEventItemBinding bind(@NonNull View view) {
    // Binds to an existing listitem_chat_line_event row without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatEventItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_event, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatEventItemBinding>inflateInternal(inflater, R.layout.listitem_chat_line_event, null, false, component);
  }

  @Deprecated
  public static ChatEventItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatEventItemBinding)bind(component, view, R.layout.listitem_chat_line_event);
  }
}
