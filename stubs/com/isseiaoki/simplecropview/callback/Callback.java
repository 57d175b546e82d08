/*
 * Replacement for SimpleCropView's callback.Callback (the library is served by no registry) for this
 * project: the failure half that every CropImageView callback shares. Called on the main thread.
 */
package com.isseiaoki.simplecropview.callback;

public interface Callback {

    void onError();
}
