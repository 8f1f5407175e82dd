package com.vallenor.library.fragment.pagelayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * CardView used for the featured content cards of a page layout. It adds nothing to CardView; the
 * card binding needs the type by name.
 */
public class AdaptableCardView extends CardView {

    public AdaptableCardView(@NonNull Context context) {
        super(context);
    }

    public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
