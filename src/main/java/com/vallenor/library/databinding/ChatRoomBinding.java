/*
 * Exposes the chat room screen's views as final fields. Among them are two RecyclerViews
 * (messagesList and membersGrid), a MaterialToolbar, a TextInputLayout with its TextInputEditText,
 * and several buttons. membersList is not a view but the binding of an included layout, so its own
 * views are reached through it. The inflate and bind overloads all target
 * R.layout.fragment_chat_room and use DataBindingUtil's default component unless one is passed.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ChatRoomBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final Button drawerButton;

  @NonNull
  public final RelativeLayout editArea;

  @NonNull
  public final View emojiPopupContainer;

  @NonNull
  public final ImageView groupBanner;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView membersGrid;

  /**
   * Holds the binding of the included member list layout rather than a view. The subclass
   * registers it as a contained binding so that its rebinds run together with this one.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final RelativeLayout membersPanel;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final MaterialButton newOther;

  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final TextInputEditText textInput;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView typing;

  @NonNull
  public final Button unreadButton;

  /**
   * The eighteen view and binding arguments map one to one onto the fields. Several share a type
   * (two RecyclerViews, two MaterialButtons, two ImageViews, two RelativeLayouts, two TextViews,
   * two Buttons), so a misordered call would still compile.
   */
  protected ChatRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, Button drawerButton, RelativeLayout editArea, View emojiPopupContainer,
      ImageView groupBanner, ImageView imageView, RecyclerView membersGrid,
      GroupListMembersListBinding membersList, RelativeLayout membersPanel,
      RecyclerView messagesList, MaterialButton newOther, TextInputLayout newText,
      MaterialButton sendButton, TextInputEditText textInput, TextView title,
      MaterialToolbar toolbar, TextView typing, Button unreadButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.drawerButton = drawerButton;
    this.editArea = editArea;
    this.emojiPopupContainer = emojiPopupContainer;
    this.groupBanner = groupBanner;
    this.imageView = imageView;
    this.membersGrid = membersGrid;
    this.membersList = membersList;
    this.membersPanel = membersPanel;
    this.messagesList = messagesList;
    this.newOther = newOther;
    this.newText = newText;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.title = title;
    this.toolbar = toolbar;
    this.typing = typing;
    this.unreadButton = unreadButton;
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Root always supplies layout params, but the result is added to root only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatRoomBinding bind(@NonNull View view) {
    // Binds a fragment_chat_room tree that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatRoomBinding>inflateInternal(inflater, R.layout.fragment_chat_room, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChatRoomBinding>inflateInternal(inflater, R.layout.fragment_chat_room, null, false, component);
  }

  @Deprecated
  public static ChatRoomBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatRoomBinding)bind(component, view, R.layout.fragment_chat_room);
  }
}
