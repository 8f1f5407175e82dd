package com.vallenor.library.view.recyclerView;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager without predictive item animations ("No Predictive Animations"). Grids whose
 * data is replaced while an animation runs otherwise can crash with "Inconsistency detected".
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
