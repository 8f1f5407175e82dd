package com.vallenor.library.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations ("No Predictive Animations"). Lists whose
 * data is replaced while an animation runs otherwise can crash with "Inconsistency detected".
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }



    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
