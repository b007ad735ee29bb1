/*
 * Callbacks that deliver camera or country lists, or error text; PlanetCamAPI.getOnlineCameras
 * calls only onArrayCamOnline and onError.
 */
package com.ng.planetcam.Classes;

import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.Objects.Country;

import java.util.ArrayList;

public interface OnGetCameraListener {

    void onArrayCamOnline(ArrayList<Cam> array);
    void onArrayCamNew(ArrayList<Cam> array);
    void onArrayCountry(ArrayList<Country> array);
    void onError(String error);

}
