/*
 * Holds typed references to the views of the fragment_group_other_detail layout and offers static
 * factories that inflate or bind that layout through ViewDataBinding. Each factory overload
 * without a component argument forwards to the deprecated overload with DataBindingUtil's default
 * component. That overload casts the result of inflateInternal or ViewDataBinding.bind to this
 * type. The view references are final and set once by the protected constructor, so a subclass
 * must find every view before calling it. membersList is a nested binding for an included layout
 * rather than a plain view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract so the concrete class for the layout decides how views are found; callers see only
 * these fields and the factories.
 */
public abstract class OtherGroupDetailBinding extends ViewDataBinding {
  @NonNull
  public final View avatarsSepartor;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final AppBarLayout header;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  @NonNull
  public final TextView membersCount;

  /**
   * Nested binding of the included member-list layout; its own views are reached through this
   * object, not through fields here.
   */
  @NonNull
  public final GroupListMembersListBinding membersList;

  @NonNull
  public final TextView membersMore;

  @NonNull
  public final TextView privateGroup;

  @NonNull
  public final ImageView privateGroupLock;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Coordinator layout at the root of the inflated tree; OtherGroupDetailBindingImpl takes it from
   * binding slot 0.
   */
  @NonNull
  public final CoordinatorLayout topView;

  @NonNull
  public final ImageView veil;

  /**
   * Stores each view reference in parameter order. The three leading arguments go to
   * ViewDataBinding, where _localFieldCount sets how many observable fields the subclass tracks: 1
   * in OtherGroupDetailBindingImpl, for membersList.
   */
  protected OtherGroupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View avatarsSepartor, ImageView banner, NestedScrollView contentScroll, TextView description,
      CardView descriptionCard, RecyclerView groupLeaders, AppBarLayout header,
      MaterialButton joinButton, CardView leadersCard, CardView meetingCard,
      TextView meetingInfo, TextView membersCount, GroupListMembersListBinding membersList,
      TextView membersMore, TextView privateGroup, ImageView privateGroupLock,
      SwipeRefreshLayout swipeRefresh, Toolbar toolbar, CollapsingToolbarLayout toolbarLayout,
      CoordinatorLayout topView, ImageView veil) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarsSepartor = avatarsSepartor;
    this.banner = banner;
    this.contentScroll = contentScroll;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.groupLeaders = groupLeaders;
    this.header = header;
    this.joinButton = joinButton;
    this.leadersCard = leadersCard;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.membersCount = membersCount;
    this.membersList = membersList;
    this.membersMore = membersMore;
    this.privateGroup = privateGroup;
    this.privateGroupLock = privateGroupLock;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
    this.veil = veil;
  }

  /**
   * Inflates with no parent, so the returned root gets no layout params from a container.
   */
  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the layout is added to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the binding mapper returns an OtherGroupDetailBinding for
    // R.layout.fragment_group_other_detail.
    return (OtherGroupDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_other_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static OtherGroupDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (OtherGroupDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_other_detail, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_group_other_detail instead of inflating a new one;
   * the view should be that layout's root.
   */
  public static OtherGroupDetailBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtherGroupDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (OtherGroupDetailBinding)ViewDataBinding.bind(component, view, R.layout.fragment_group_other_detail);
  }
}
