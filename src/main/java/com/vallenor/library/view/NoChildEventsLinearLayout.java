package com.vallenor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LinearLayout whose children never receive touch events: every touch is intercepted here. It
 * holds a map preview that must stay still, so the map cannot pan, zoom or swallow the scroll
 * gestures of the enclosing screen.
 */
public class NoChildEventsLinearLayout extends LinearLayout {

    public NoChildEventsLinearLayout(@NonNull Context context) {
        super(context);
    }

    public NoChildEventsLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoChildEventsLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
