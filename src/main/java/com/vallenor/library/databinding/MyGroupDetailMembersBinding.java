/*
 * Exposes the views of the fragment_group_my_detail_members layout as final fields, so callers
 * reach the toolbar, search box, member list and bottom-sheet controls directly. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that one
 * layout id. The shorter forms only add DataBindingUtil.getDefaultComponent() as the component.
 * The constructor is protected, so a subclass must supply each view, already cast to its field
 * type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class MyGroupDetailMembersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bottomSheetGrapple;

  /**
   * Container of the member-detail bottom sheet that holds the grapple, selected name, avatar,
   * guideline and the two member buttons.
   */
  @NonNull
  public final ConstraintLayout bottomSheetMemberDetail;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView membersList;

  @NonNull
  public final MaterialButton removeMemberButton;

  @NonNull
  public final TextInputLayout searchBox;

  @NonNull
  public final TextInputEditText searchBoxInput;

  @NonNull
  public final MaterialButton searchButton;

  /**
   * A CircleImageView from the de.hdodenhof library rather than a plain ImageView, so callers can
   * use its round-image API.
   */
  @NonNull
  public final CircleImageView selectedAvatar;

  @NonNull
  public final TextView selectedName;

  /**
   * Filled from the platform id android.R.id.title rather than an app id, so a lookup by R.id
   * would not find it.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton toggleLeaderButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The layout's root view itself, taken from slot 0 of the binding array rather than from an id.
   */
  @NonNull
  public final CoordinatorLayout topView;

  protected MyGroupDetailMembersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomSheetGrapple, ConstraintLayout bottomSheetMemberDetail, Guideline guideline,
      RecyclerView membersList, MaterialButton removeMemberButton, TextInputLayout searchBox,
      TextInputEditText searchBoxInput, MaterialButton searchButton, CircleImageView selectedAvatar,
      TextView selectedName, TextView title, MaterialButton toggleLeaderButton,
      MaterialToolbar toolbar, CoordinatorLayout topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetGrapple = bottomSheetGrapple;
    this.bottomSheetMemberDetail = bottomSheetMemberDetail;
    this.guideline = guideline;
    this.membersList = membersList;
    this.removeMemberButton = removeMemberButton;
    this.searchBox = searchBox;
    this.searchBoxInput = searchBoxInput;
    this.searchButton = searchButton;
    this.selectedAvatar = selectedAvatar;
    this.selectedName = selectedName;
    this.title = title;
    this.toggleLeaderButton = toggleLeaderButton;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container. The call delegates to
   * the deprecated two-argument form.
   */
  @NonNull
  public static MyGroupDetailMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot false, LayoutInflater uses root only for layout params.
   * With attachToRoot true the new tree is added to root.
   */
  @NonNull
  public static MyGroupDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null; it goes to inflateInternal with the fixed layout id.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail_members, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MyGroupDetailMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail_members, null, false, component);
  }

  public static MyGroupDetailMembersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailMembersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_group_my_detail_members.
    return (MyGroupDetailMembersBinding)ViewDataBinding.bind(component, view, R.layout.fragment_group_my_detail_members);
  }
}
