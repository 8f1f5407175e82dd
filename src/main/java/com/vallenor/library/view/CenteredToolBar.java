/*
 * A MaterialToolbar that can show a logo image loaded from a URL, centered across the bar, or its
 * title text, and that recolors its icons and title for contrast with the background. onLayout
 * runs the normal toolbar layout first. It then shows or hides the title TextView and the image
 * view according to the flags. Once an image URL is set, it also re-lays out the image so the
 * image stays centered but clipped to the space between the children on the left and right halves.
 * The flag setters call relayout, which requests a layout, or posts itself when a layout pass is
 * running. The image view is looked up by R.id.toolbarImage, so that child must exist before
 * onLayout or setImageUrl runs.
 */
package com.vallenor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.R;
import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.appbar.MaterialToolbar;

public class CenteredToolBar extends MaterialToolbar {
    private static final String TAG = CenteredToolBar.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Master switch: when false, both the title text and the image are hidden, whatever
     * showTitleText and showTitleImage say.
     */
    private boolean showTooolbarTitle = true;
    /**
     * Holds the last color passed to setBackgroundColor and is 0 until then. It drives the
     * white-or-black choice in colorize and setImageUrl.
     */
    private int backgroundColor = 0;
    private boolean showTitleText = true;
    private boolean showTitleImage = true;
    /**
     * This and mToolbarHeight give the size requested from Glide. They are computed once, by
     * initImageContainer.
     */
    private int mToolbarWidth;
    private int mToolbarHeight;
    private ImageView imageView;

    private String imageUrl;
    private Target<Bitmap> logoTarget;

    public CenteredToolBar(@NonNull Context context) {
        super(context);
        mToolbarWidth = 0;
    }

    public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CenteredToolBar(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Finds the horizontal space free for the image. It starts from the padding edges and narrows
     * them to the rightmost right edge of a visible child lying left of center, and the leftmost
     * left edge of one lying right of center. The image view and GONE children are skipped.
     * Example: width 400, navigation button ending at 56, menu starting at 300 gives (56, 300).
     */
    private Pair<Integer, Integer> calculateImageBoundLimits(@Nullable ImageView iView) {
        int width = getMeasuredWidth();
        int center = width / 2;

        int leftLimit = getPaddingLeft();
        int rightLimit = width - getPaddingRight();

        for (int i = 0; i < getChildCount(); i++) {
            var child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE || child == iView) {
                continue;
            }

            if ((child.getRight() < center) && (child.getRight() > leftLimit)) {
                leftLimit = child.getRight();
            }

            if ((child.getLeft() > center) && (child.getLeft() < rightLimit)) {
                rightLimit = child.getLeft();
            }
        }

        return new Pair<>(leftLimit, rightLimit);
    }

    @Nullable
    private static TextView getTextView(@NonNull Toolbar toolbar, CharSequence text) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            var child = toolbar.getChildAt(index);
            if (child instanceof TextView) {
                var textview = (TextView) child;
                var textviewText = textview.getText();
                if (TextUtils.equals(textviewText, text)) {
                    return textview;
                }
            }
        }
        return null;
    }

    private void init() {
        if (this.imageView == null)
            this.imageView = findViewById(R.id.toolbarImage);
    }

    private void initImageContainer() {
        // A non-zero height means the sizes were already computed, so this runs only once.
        if (mToolbarHeight != 0) return;

        Context context = this.getContext();
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray values = context.obtainStyledAttributes(tv.resourceId, attrs);
        // This is the theme's action bar height in pixels, or -1 if it cannot be resolved; 24dp is
        // subtracted below.
        mToolbarHeight = values.getDimensionPixelSize(0, -1);
        values.recycle();
        mToolbarHeight -= (int) ThemeHelper.dipToPixels(24);
        // This is the full screen width, not the toolbar's own width.
        mToolbarWidth = getResources().getDisplayMetrics().widthPixels;
    }

    // TODO: Detect when the selected screen for the AppBar will cause the text to overlap the title area
    private void layoutImageCenteredHorizontally(View childView, Pair<Integer, Integer> limits) {
        // Centers the child on the toolbar. If the child would cross either limit, it is shrunk by
        // the larger overlap on both sides so it stays centered. Example: width 400 and child
        // width 200 give 100..300. With limits (120, 350), excluded = max(20, 0) = 20, so the
        // child spans 120..280 and is re-measured to exactly 160. The top and bottom are kept from
        // the earlier layout.
        int centerStart;
        int centerEnd;
        var width = getMeasuredWidth();
        var childWidth = childView.getMeasuredWidth();
        centerStart = (width / 2) - (childWidth / 2);
        centerEnd = centerStart + childWidth;

        var viewSize = childView.getMeasuredHeightAndState();

        int excluded = Math.max(
                Math.max(limits.first - centerStart, 0), // left edge limit
                Math.max(centerEnd - limits.second, 0)); // right edge limit

        if (excluded > 0) {
            centerStart += excluded;
            centerEnd -= excluded;
            childView.measure(MeasureSpec.makeMeasureSpec(centerEnd - centerStart, MeasureSpec.EXACTLY), viewSize);
        }

        childView.layout(centerStart, childView.getTop(), centerEnd, childView.getBottom());
    }

    private void relayout() {
        // Does nothing if a layout is already pending. During a layout pass, the request is posted
        // so it runs after the pass finishes.
        if (!isLayoutRequested()) {
            if (isInLayout()) {
                this.post(this::relayout);
            } else {
                this.requestLayout();
            }
        }
    }

    public void addToolbarViews(View addLayout, ViewGroup.LayoutParams layoutParams) {
        this.addView(addLayout, layoutParams);
    }

    /**
     * Picks white on a dark background and black otherwise, using it as an SRC_IN filter. The
     * filter goes on ImageButton drawables and on the compound drawables of action menu items,
     * which are posted to each item view. The same color is also applied to the title text, the
     * subtitle text and the navigation icon.
     */
    public void colorize() {
        var isDarkBackground = ColorUtil.isDarkColor(backgroundColor);
        var colorStyle = isDarkBackground ? Color.WHITE : Color.BLACK;
        var colorFilter = new PorterDuffColorFilter(colorStyle, PorterDuff.Mode.SRC_IN);

        for (var index = 0; index < this.getChildCount(); index++) {
            var view = this.getChildAt(index);

            if (view instanceof ImageButton) {
                var imageButton = (ImageButton) view;
                imageButton.getDrawable().setColorFilter(colorFilter);
            }
            if (view instanceof ActionMenuView) {
                var buttonBar = (ActionMenuView) view;
                for (int buttonBarIndex = 0; buttonBarIndex < buttonBar.getChildCount(); buttonBarIndex++) {
                    var buttonBarButtonView = buttonBar.getChildAt(buttonBarIndex);

                    if (buttonBarButtonView instanceof ActionMenuItemView) {
                        for (int drawableIndex = 0; drawableIndex < ((ActionMenuItemView) buttonBarButtonView).getCompoundDrawables().length; drawableIndex++) {
                            var compoundDrawable = ((ActionMenuItemView) buttonBarButtonView).getCompoundDrawables()[drawableIndex];
                            if (compoundDrawable != null) {
                                buttonBarButtonView.post(() -> compoundDrawable.setColorFilter(colorFilter));
                            }
                        }
                    }
                }
            }
            setTitleTextColor(colorStyle);
            setSubtitleTextColor(colorStyle);
            var drawable = getNavigationIcon();
            if (drawable != null) {
                // mutate() keeps the filter from affecting other users of the same shared drawable
                // state.
                drawable.mutate().setColorFilter(colorFilter);
            }
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getExplicitStyle() {
        return super.getExplicitStyle();
    }

    public void hideToolbarTitle() {
        showTooolbarTitle = false;
        this.relayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // init must run before imageView is used; if the toolbarImage child is missing, the next
        // line fails.
        init();
        var textView = getTextView(this, this.getTitle());
        if (textView != null) {
            textView.setVisibility(this.showTooolbarTitle && this.showTitleText ? View.VISIBLE : View.GONE);
        }

        this.imageView.setVisibility(this.showTooolbarTitle && this.showTitleImage ? View.VISIBLE : View.GONE);

        // Until a URL is set, the image keeps the position from the default toolbar layout.
        if (imageUrl != null) {
            var limits = calculateImageBoundLimits(this.imageView);
            layoutImageCenteredHorizontally(this.imageView, limits);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The view background is always updated. Tinting and colorize run only when the color
        // changes, so passing 0 before any other color changes nothing.
        super.setBackgroundColor(color);
        if (color != backgroundColor) {
            this.backgroundColor = color;

            setNavigationIconTint(ColorUtil.isDarkColor(color) ? Color.WHITE : Color.BLACK);
            colorize();
        }
    }

    public void setImageUrl(String imageUrl) {
        this.init();
        // Passing the same URL again returns early and does not reload.
        if (StringUtils.equals(imageUrl, this.imageUrl)) return;

        this.imageUrl = imageUrl;
        this.initImageContainer();

        // Clears the start content inset and keeps the end inset unchanged.
        this.setContentInsetsAbsolute(0, this.getContentInsetRight());

        // The white filter is applied only on dark backgrounds; it is not cleared here for light
        // ones.
        if (ColorUtil.isDarkColor(this.backgroundColor)) {
            this.imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }

        // The target is created once, with the sizes known at that moment, and reused for every
        // later URL.
        synchronized (this) {
            if (logoTarget == null) {
                logoTarget = new CustomTarget<>(mToolbarWidth, mToolbarHeight) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        // Crop the image to the view's padding
                        imageView.setCropToPadding(true);
                    }
                };
            }
        }

        // The load is asynchronous; the bitmap reaches imageView in onResourceReady.
        Glide.with(imageView).asBitmap().load(this.imageUrl).into(logoTarget);
    }

    public void showTitleImage() {
        this.showTitleText = false;
        this.showTitleImage = true;
        this.relayout();
    }

    /**
     * Unlike the other flag setters, this one does not call relayout, so the change shows only on
     * the next layout pass.
     */
    public void showTitleText() {
        this.showTitleText = true;
        this.showTitleImage = false;
    }

    public void showToolbarTitle() {
        showTooolbarTitle = true;
        this.relayout();
    }

    /**
     * Hides both the title text and the image, leaving the bar to views added through
     * addToolbarViews.
     */
    public void showToolbarViews() {
        this.showTitleText = false;
        this.showTitleImage = false;
        this.relayout();
    }
}
