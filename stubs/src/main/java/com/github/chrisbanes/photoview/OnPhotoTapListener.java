/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry here serves: the
 * listener of a tap on the photo itself. x and y are where the photo was tapped, as fractions (0 to 1) of its
 * width and height.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
