/*
 * Plain holder for one region's cams and their count.
 */
package com.ng.planetcam.Objects;

import java.util.ArrayList;

public class Region
{
    public String regionName;
    public int regionCount;
    public ArrayList<Cam> regionArrayCamForThisRegion = new ArrayList<>();
}
