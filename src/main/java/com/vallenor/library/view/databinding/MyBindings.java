package com.vallenor.library.view.databinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Static helpers the binding classes call to size a view. Values are pixels, as returned by
 * Resources.getDimension.
 */
public final class MyBindings {

    private MyBindings() {
    }

    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }
}
