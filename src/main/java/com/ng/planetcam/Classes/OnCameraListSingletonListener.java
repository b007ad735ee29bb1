/*
 * Callbacks for a camera list update that starts, finishes or fails with a message.
 */
package com.ng.planetcam.Classes;

public interface OnCameraListSingletonListener {
    void cameraListHasBeginToUpdate();
    void cameraListHasFinishToUpdate();
    void onError(String error);
}
