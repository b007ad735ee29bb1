/*
 * Keeps the app-wide camera list in one shared instance: initCamerasList asks PlanetCamAPI for the
 * online cameras, stores them in arrayCams and derives arrayCountrys from them. The listener hears
 * cameraListHasBeginToUpdate first, then either cameraListHasFinishToUpdate once arrayCams and
 * arrayCountrys are both rebuilt, or onError with the API's message. Because arrayCams and
 * arrayCountrys are public and replaced rather than edited in place, a caller holding an old
 * reference keeps seeing the previous lists.
 */
package com.ng.planetcam.Singleton;

import com.ng.planetcam.Classes.OnCameraListSingletonListener;
import com.ng.planetcam.Classes.OnGetCameraListener;
import com.ng.planetcam.Classes.PlanetCamAPI;
import com.ng.planetcam.Objects.Cam;
import com.ng.planetcam.Objects.Country;
import com.ng.planetcam.Objects.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class CamerasList {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CamerasList ourInstance = new CamerasList();

    public static CamerasList getInstance() {
        return ourInstance;
    }

    public ArrayList<Cam> arrayCams = new ArrayList<>();
    public ArrayList<Country> arrayCountrys = new ArrayList<>();

    private static final String TAG = "CamerasList";

    private CamerasList() {

    }

    public void initCamerasList(final OnCameraListSingletonListener onCameraListSingletonListener)
    {
        onCameraListSingletonListener.cameraListHasBeginToUpdate();

        final PlanetCamAPI planetCamAPI = new PlanetCamAPI();
        planetCamAPI.getOnlineCameras(new OnGetCameraListener() {
            @Override
            public void onArrayCamOnline(ArrayList<Cam> arrayCam) {
                arrayCams = arrayCam;
                // The order of these steps matters: sorting by name first means each country's and
                // region's cam list, filled by walking arrayCams, comes out in name order. The
                // later sort by descending camID reorders only arrayCams, since findCountryGroup
                // copied the cams into new lists. Collections.sort is stable, so cams sharing a
                // camID stay in name order.
                orderCamByName();
                findCountryGroup();
                orderCamByLatest();

                onCameraListSingletonListener.cameraListHasFinishToUpdate();
            }

            @Override
            public void onArrayCamNew(ArrayList<Cam> arrayCam) {

            }

            @Override
            public void onError(String error) {
                onCameraListSingletonListener.onError(error);
            }

            @Override
            public void onArrayCountry(ArrayList<Country> arrayCountry) {

            }
        });
    }

    /**
     * Sorts arrayCams in place by camName, case-sensitive, so every cam needs a non-null camName;
     * uppercase letters sort before lowercase, e.g. "Zurich" before "berlin".
     */
    public void orderCamByName()
    {
        if(arrayCams.size()>0)
            Collections.sort(arrayCams, new Comparator<Cam>() {
                @Override
                public int compare(Cam o1, Cam o2) {
                    return o1.camName.compareTo(o2.camName);
                }
            });
    }

    public void orderCamByLatest()
    {
        if(arrayCams.size()>0)
            Collections.sort(arrayCams, new Comparator<Cam>() {
                @Override
                public int compare(Cam o1, Cam o2) {
                    // Descending by camID: for IDs 5 and 9, compare(5,9) returns 4, which puts 9
                    // first.
                    return o2.camID - o1.camID;
                }
            });
    }

    /**
     * Groups arrayCams by camPaysEN, then by camRegion within each country. Every cam needs a
     * non-null camPaysEN and camRegion, because equals is called on them. arrayCountrys is built
     * anew, so a second load of the list does not repeat its countries.
     */
    public void findCountryGroup()
    {
        arrayCountrys = new ArrayList<>();

        // Find all country
        List<String> arrayCountryTemp = new ArrayList<>();
        for(Cam currentCam : arrayCams)
        {
            arrayCountryTemp.add(currentCam.camPaysEN);
        }

        // Remove doublon
        HashSet<String> hashSet = new HashSet<>(arrayCountryTemp);
        // The HashSet drops repeated names but loses their order, which the sort below restores
        // alphabetically.
        arrayCountryTemp = new ArrayList<>(hashSet);

        // Order by name
        if(arrayCountryTemp.size()>0)
            Collections.sort(arrayCountryTemp, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

        // Now take each cams of that country
        for(String currentCountryName : arrayCountryTemp) {
            ArrayList<Cam> tempRepartition = new ArrayList<>();
            for (Cam currentCam : arrayCams)
            {
                if(currentCam.camPaysEN.equals(currentCountryName))
                {
                    tempRepartition.add(currentCam);
                }
            }

            Country countryObject = new Country();
            // get(0) cannot fail here, because each name in arrayCountryTemp came from at least
            // one cam in arrayCams.
            countryObject.countryName   = tempRepartition.get(0).camPaysEN;
            countryObject.countryCount  = tempRepartition.size();
            countryObject.countryCode   = tempRepartition.get(0).camCountryCode;
            countryObject.countryArrayCamForThisCountry = tempRepartition;
            countryObject.countryArrayRegionForThisCountry = new ArrayList<>();

            // Find all region in this country
            List<String> arrayRegionTemp = new ArrayList<>();
            for(Cam currentCam : countryObject.countryArrayCamForThisCountry)
            {
                arrayRegionTemp.add(currentCam.camRegion);
            }

            // Remove doublon
            HashSet<String> hashSetRegions = new HashSet<>(arrayRegionTemp);
            // Regions are not sorted afterwards, so their order within a country follows HashSet
            // iteration rather than name.
            arrayRegionTemp = new ArrayList<>(hashSetRegions);

            for(String currentRegion : arrayRegionTemp) {
                ArrayList<Cam> tempRepartitionForRegion = new ArrayList<>();
                for (Cam currentCam : tempRepartition)
                {
                    if(currentCam.camRegion.equals(currentRegion))
                    {
                        tempRepartitionForRegion.add(currentCam);
                    }
                }

                Region regionObject = new Region();
                // As with countries, get(0) always succeeds because currentRegion was taken from
                // one of tempRepartition's cams.
                regionObject.regionName   = tempRepartitionForRegion.get(0).camRegion;
                regionObject.regionCount  = tempRepartitionForRegion.size();
                regionObject.regionArrayCamForThisRegion = tempRepartitionForRegion;

                countryObject.countryArrayRegionForThisCountry.add(regionObject);
            }

            arrayCountrys.add(countryObject);
        }
    }

}
