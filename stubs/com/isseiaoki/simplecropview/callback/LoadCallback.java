/*
 * Replacement for SimpleCropView's callback.LoadCallback (the library is served by no registry) for this
 * project: CropImageView.startLoad reports through it on the main thread, onSuccess once the image is
 * shown, onError when it could not be read.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {

    void onSuccess();
}
