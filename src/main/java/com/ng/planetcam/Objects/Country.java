/*
 * Plain holder for one country group built by CamerasList.findCountryGroup: its cams, their count
 * and its region subgroups.
 */
package com.ng.planetcam.Objects;

import java.util.ArrayList;

public class Country
{
    public String countryName;
    public int countryCount;
    public String countryCode;
    public ArrayList<Cam> countryArrayCamForThisCountry = new ArrayList<>();
    public ArrayList<Region>countryArrayRegionForThisCountry = new ArrayList<>();
    public boolean isExpanded;
}
