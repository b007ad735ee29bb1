package com.ng.planetcam;

/**
 * Shared by Db and ListCameraActivity; neither reads anything from it.
 */
public interface Constants {
}
