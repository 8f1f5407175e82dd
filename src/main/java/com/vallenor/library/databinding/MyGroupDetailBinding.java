/*
 * Declares the typed view holder for the fragment_group_my_detail layout, with one public final
 * field per identified view. The membersList field holds the binding of an included layout rather
 * than a View. The constructor only stores what it is given, so a subclass such as
 * MyGroupDetailBindingImpl must locate and cast the views first. Every static inflate overload
 * ends in ViewDataBinding.inflateInternal and every bind overload ends in ViewDataBinding.bind,
 * each with the same layout id, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class MyGroupDetailBinding extends ViewDataBinding {

  // views
  @NonNull
  public final android.widget.ImageView banner;

  @NonNull
  public final android.widget.HorizontalScrollView buttonScrollView;

  @NonNull
  public final com.google.android.material.button.MaterialButton chatButton;

  @NonNull
  public final android.widget.TextView emptyEventsList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView eventsList;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout header;

  @NonNull
  public final com.google.android.material.button.MaterialButton infoButton;

  @NonNull
  public final com.google.android.material.button.MaterialButton membersButton;

  @NonNull
  public final android.widget.TextView membersCount;

  @NonNull
  public final android.widget.RelativeLayout membersHeader;

  @NonNull
  public final com.google.android.material.button.MaterialButton membersInviteButton;

  /**
   * Holds the binding object of the included member list layout, not a View;
   * MyGroupDetailBindingImpl forwards the lifecycle owner, invalidation and pending-binding checks
   * to it.
   */
  @NonNull
  public final com.vallenor.library.databinding.GroupListMembersListBinding membersList;

  @NonNull
  public final android.widget.TextView privateGroup;

  @NonNull
  public final android.widget.ImageView privateGroupLock;

  @NonNull
  public final com.google.android.material.button.MaterialButton requetsButton;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout toolbarLayout;

  /**
   * MyGroupDetailBindingImpl fills this from slot 0 of its binding array, which is the root of the
   * inflated layout.
   */
  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout topView;

  @NonNull
  public final android.widget.ImageView veil;

  /**
   * _localFieldCount is handed to ViewDataBinding as the number of observed fields, and
   * MyGroupDetailBindingImpl passes 1 for membersList. Arguments are stored without checks, so
   * callers must follow the parameter order exactly: several parameters share a type, and a swap
   * would still compile.
   */
  protected MyGroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.ImageView banner
      , android.widget.HorizontalScrollView buttonScrollView
      , com.google.android.material.button.MaterialButton chatButton
      , android.widget.TextView emptyEventsList
      , androidx.recyclerview.widget.RecyclerView eventsList
      , com.google.android.material.appbar.AppBarLayout header
      , com.google.android.material.button.MaterialButton infoButton
      , com.google.android.material.button.MaterialButton membersButton
      , android.widget.TextView membersCount
      , android.widget.RelativeLayout membersHeader
      , com.google.android.material.button.MaterialButton membersInviteButton
      , com.vallenor.library.databinding.GroupListMembersListBinding membersList
      , android.widget.TextView privateGroup
      , android.widget.ImageView privateGroupLock
      , com.google.android.material.button.MaterialButton requetsButton
      , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
      , androidx.appcompat.widget.Toolbar toolbar
      , com.google.android.material.appbar.CollapsingToolbarLayout toolbarLayout
      , androidx.coordinatorlayout.widget.CoordinatorLayout topView
      , android.widget.ImageView veil
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.buttonScrollView = buttonScrollView;
    this.chatButton = chatButton;
    this.emptyEventsList = emptyEventsList;
    this.eventsList = eventsList;
    this.header = header;
    this.infoButton = infoButton;
    this.membersButton = membersButton;
    this.membersCount = membersCount;
    this.membersHeader = membersHeader;
    this.membersInviteButton = membersInviteButton;
    this.membersList = membersList;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.requetsButton = requetsButton;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  @NonNull
  public static MyGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, because the component overload it calls passes null and false to
    // inflateInternal, so the caller must add the returned root view itself.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MyGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root, the inflater takes layout params from it, and attachToRoot decides
    // whether the new view is also added to it.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static MyGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_my_detail, null, false, bindingComponent);
  }

  public static MyGroupDetailBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_group_my_detail, using the default component.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyGroupDetailBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast assumes ViewDataBinding.bind returns a binding for this layout id.
    return (MyGroupDetailBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_group_my_detail);
  }

}
