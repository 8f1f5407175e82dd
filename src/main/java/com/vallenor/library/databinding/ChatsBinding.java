/*
 * Gives callers the four id-carrying views of the chats screen as typed fields. They come either
 * from inflating activity_apps_chats or from wrapping a view tree that already exists. Public
 * overloads without a component argument pass DataBindingUtil's default component on to their
 * deprecated twins, so inflating and binding each end in one ViewDataBinding call with the same
 * layout. The protected constructor takes the views from a subclass and keeps them in final
 * fields.
 */
package com.vallenor.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Chats screen of ChatsActivity: a fragment container, a progress spinner and the pending join
 * requests bottom sheet. Fields are the views of activity_apps_chats that carry an id; nothing is
 * bound through variables.
 */
public abstract class ChatsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout bottomSheetPeoplegroupsRequests;
    @NonNull
    public final android.widget.FrameLayout bottomSheetPeoplegroupsRequestsContent;
    @NonNull
    public final androidx.fragment.app.FragmentContainerView content;
    @NonNull
    public final android.widget.ProgressBar waitSpinnerProgressBar;

    /**
     * ChatsBindingImpl passes 0 for _localFieldCount, because the screen observes no fields; the
     * views arrive in the order of the parameters below.
     */
    protected ChatsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout bottomSheetPeoplegroupsRequests
        , android.widget.FrameLayout bottomSheetPeoplegroupsRequestsContent
        , androidx.fragment.app.FragmentContainerView content
        , android.widget.ProgressBar waitSpinnerProgressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheetPeoplegroupsRequests = bottomSheetPeoplegroupsRequests;
        this.bottomSheetPeoplegroupsRequestsContent = bottomSheetPeoplegroupsRequestsContent;
        this.content = content;
        this.waitSpinnerProgressBar = waitSpinnerProgressBar;
    }

    /**
     * With attachToRoot false, a non-null root only supplies layout parameters, and the caller
     * adds the root view later.
     */
    @NonNull
    public static ChatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatsBinding>inflateInternal(inflater, R.layout.activity_apps_chats, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view is detached and takes no layout parameters from a
     * parent.
     */
    @NonNull
    public static ChatsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChatsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ChatsBinding>inflateInternal(inflater, R.layout.activity_apps_chats, null, false, component);
    }

    /**
     * Reaches the same deprecated overload as inflate does, with the default component.
     */
    public static ChatsBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatsBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of activity_apps_chats; the result is cast to this type.
        return (ChatsBinding) ViewDataBinding.bind(component, view, R.layout.activity_apps_chats);
    }
}
