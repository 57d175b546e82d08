/*
 * Replacement for SimpleCropView's callback.SaveCallback (the library is served by no registry) for this
 * project: CropImageView.startCrop calls onSuccess with the Uri it wrote the cropped image to, on the
 * main thread, or onError when writing failed.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri outputUri);
}
