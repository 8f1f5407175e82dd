/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry here serves: the
 * listener of a tap on the view outside the photo (the empty space around a fitted image).
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
