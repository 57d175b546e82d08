/*
 * Replacement for SimpleCropView's callback.CropCallback (the library is served by no registry) for this
 * project: CropImageView.startCrop hands the cropped bitmap to onSuccess on the main thread, or calls
 * onError when no image was loaded.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

    void onSuccess(Bitmap cropped);
}
