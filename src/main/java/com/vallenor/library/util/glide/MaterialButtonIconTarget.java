package com.vallenor.library.util.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;

/**
 * Glide target that shows the loaded image as the icon of a MaterialButton. The image keeps its
 * own colors; the placeholder and error icons are tinted with the given color resource (0 leaves
 * them untinted).
 */
public class MaterialButtonIconTarget extends CustomViewTarget<MaterialButton, Drawable> {

    @ColorRes
    private final int placeholderTint;

    public MaterialButtonIconTarget(@NonNull MaterialButton button, @ColorRes int placeholderTint) {
        super(button);
        this.placeholderTint = placeholderTint;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        view.setIconTint(null);
        view.setIcon(resource);
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        setPlaceholderIcon(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        setPlaceholderIcon(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        setPlaceholderIcon(placeholder);
    }

    private void setPlaceholderIcon(@Nullable Drawable drawable) {
        if (placeholderTint != 0) {
            view.setIconTintResource(placeholderTint);
        } else {
            view.setIconTint(null);
        }
        view.setIcon(drawable);
    }
}
