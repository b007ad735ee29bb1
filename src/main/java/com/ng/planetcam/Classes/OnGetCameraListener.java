package com.ng.planetcam.Classes;

import java.util.ArrayList;

public interface OnGetCameraListener {

    void onArrayCamOnline(ArrayList array);
    void onArrayCamNew(ArrayList array);
    void onArrayCountry(ArrayList array);
    void onError(String error);

}
