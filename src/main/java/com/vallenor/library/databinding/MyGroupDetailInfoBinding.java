/*
 * Declares the typed view holder for the fragment_group_my_detail_info layout, with one public
 * final field per identified view and no variables or included bindings. Several fields pair a
 * TextView with a TextInputLayout, such as name with editName and description with
 * editDescription. The constructor only stores views that a subclass such as
 * MyGroupDetailInfoBindingImpl has located and cast. The static inflate and bind overloads reach
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id, passing
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class MyGroupDetailInfoBinding extends ViewDataBinding {

  // views
  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final androidx.cardview.widget.CardView descriptionCard;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout editDescription;

  /**
   * editMeetingInfoDay, editMeetingInfoFrequency, editName and editDescription are TextInputLayout
   * wrappers, so their text is read through the contained EditText, not from these fields
   * directly.
   */
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout editMeetingInfoDay;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout editMeetingInfoFrequency;

  /**
   * Unlike the other meeting edit fields, this one is a MaterialButton rather than a
   * TextInputLayout.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton editMeetingInfoTime;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout editName;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView groupLeaders;

  @NonNull
  public final androidx.cardview.widget.CardView leadersCard;

  @NonNull
  public final com.google.android.material.button.MaterialButton leaveButton;

  @NonNull
  public final androidx.cardview.widget.CardView meetingCard;

  @NonNull
  public final android.widget.TextView meetingInfo;

  /**
   * Typed only as android.view.View, so only base View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View meetingInfoCenter;

  @NonNull
  public final android.widget.TextView meetingInfoTitle;

  @NonNull
  public final android.widget.TextView name;

  @NonNull
  public final androidx.cardview.widget.CardView nameCard;

  @NonNull
  public final android.widget.TextView nameTitle;

  @NonNull
  public final androidx.cardview.widget.CardView privateCard;

  @NonNull
  public final android.widget.TextView privateDescription;

  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial privateSwitch;

  @NonNull
  public final android.widget.LinearLayout privateSwitchContainer;

  @NonNull
  public final android.widget.TextView privateTitle;

  @NonNull
  public final com.google.android.material.button.MaterialButton saveButton;

  /**
   * swipeRefresh and toolbar share their names with fields in MyGroupDetailBinding, but they are
   * separate views from a different layout.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields, and
   * MyGroupDetailInfoBindingImpl passes 0. Parameters repeat types (seven TextView, five CardView,
   * four TextInputLayout, three MaterialButton), so the argument order must match the field list
   * exactly: a swap would still compile.
   */
  protected MyGroupDetailInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView description
      , androidx.cardview.widget.CardView descriptionCard
      , com.google.android.material.textfield.TextInputLayout editDescription
      , com.google.android.material.textfield.TextInputLayout editMeetingInfoDay
      , com.google.android.material.textfield.TextInputLayout editMeetingInfoFrequency
      , com.google.android.material.button.MaterialButton editMeetingInfoTime
      , com.google.android.material.textfield.TextInputLayout editName
      , androidx.recyclerview.widget.RecyclerView groupLeaders
      , androidx.cardview.widget.CardView leadersCard
      , com.google.android.material.button.MaterialButton leaveButton
      , androidx.cardview.widget.CardView meetingCard
      , android.widget.TextView meetingInfo
      , android.view.View meetingInfoCenter
      , android.widget.TextView meetingInfoTitle
      , android.widget.TextView name
      , androidx.cardview.widget.CardView nameCard
      , android.widget.TextView nameTitle
      , androidx.cardview.widget.CardView privateCard
      , android.widget.TextView privateDescription
      , com.google.android.material.switchmaterial.SwitchMaterial privateSwitch
      , android.widget.LinearLayout privateSwitchContainer
      , android.widget.TextView privateTitle
      , com.google.android.material.button.MaterialButton saveButton
      , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
      , androidx.appcompat.widget.Toolbar toolbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.editDescription = editDescription;
    this.editMeetingInfoDay = editMeetingInfoDay;
    this.editMeetingInfoFrequency = editMeetingInfoFrequency;
    this.editMeetingInfoTime = editMeetingInfoTime;
    this.editName = editName;
    this.groupLeaders = groupLeaders;
    this.leadersCard = leadersCard;
    this.leaveButton = leaveButton;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.meetingInfoCenter = meetingInfoCenter;
    this.meetingInfoTitle = meetingInfoTitle;
    this.name = name;
    this.nameCard = nameCard;
    this.nameTitle = nameTitle;
    this.privateCard = privateCard;
    this.privateDescription = privateDescription;
    this.privateSwitch = privateSwitch;
    this.privateSwitchContainer = privateSwitchContainer;
    this.privateTitle = privateTitle;
    this.saveButton = saveButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @NonNull
  public static MyGroupDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, because the component overload passes null and false, so the caller
    // must attach the returned root view.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyGroupDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout params, and attachToRoot decides whether the new view is
    // added to it.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyGroupDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Every inflate path ends here or in the overload below, so
    // R.layout.fragment_group_my_detail_info is the only layout this class inflates.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static MyGroupDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail_info, null, false, bindingComponent);
  }

  public static MyGroupDetailInfoBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_group_my_detail_info, using the default
    // component.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailInfoBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on ViewDataBinding.bind producing the binding for this layout id.
    return (MyGroupDetailInfoBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_group_my_detail_info);
  }

}
