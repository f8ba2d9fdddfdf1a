/*
 * Holds two independent catalogs of radar products, one for still images and one for loops. Each
 * is a list of display names in insertion order plus a map from name to product code. The array
 * getters fill their catalog on first call, when its list is empty. The code lookups read the map
 * as it stands, so they return null until the matching array getter has run, and also for any
 * unknown name.
 */
package com.dranerel.radarusa.helper;

import java.util.ArrayList;
import java.util.HashMap;

public class RadarHelper {
    private static ArrayList<String> radarList = new ArrayList<>();
    private static HashMap<String, String> radarDataproductMap = new HashMap<>();
    private static ArrayList<String> radarLoopList = new ArrayList<>();
    private static HashMap<String, String> radarLoopDataproductMap = new HashMap<>();

    public static String[] getRadarArrays() {
        if (radarList.size() == 0) {
            createRadar();
        }

        return radarList.toArray(new String[0]);
    }

    /**
     * Names must match the still catalog exactly: "Velocity" gives "N0V", but the loop name "Base
     * Velocity" gives null here.
     */
    public static String getRadarDataproduct(String name) {
        String result = null;

        try {
            result = radarDataproductMap.get(name);
        } catch (Exception e) {
        }
        return result;
    }

    private static void addRadar(String name, String dataproduct) {
        radarList.add(name);
        radarDataproductMap.put(name, dataproduct);
    }

    private static void createRadar() {
        addRadar("Short-Range Reflectivity", "N0R");
        addRadar("Long Range Reflectivity", "N0Z");
        addRadar("Composite Reflectivity", "NCR");
        addRadar("Velocity", "N0V");
        addRadar("Storm Relative Motion", "N0S");
        addRadar("1 Hour Precipitation", "N1P");
        addRadar("Storm Total Precipitation", "NTP");
        addRadar("Warnings", "Warnings");
    }

    public static String[] getRadarLoopArrays() {
        if (radarLoopList.size() == 0) {
            createRadarLoop();
        }

        return radarLoopList.toArray(new String[0]);
    }

    public static String getRadarLoopDataproduct(String name) {
        String result = null;

        try {
            result = radarLoopDataproductMap.get(name);
        } catch (Exception e) {
        }
        return result;
    }

    private static void addRadarLoop(String name, String dataproduct) {
        radarLoopList.add(name);
        radarLoopDataproductMap.put(name, dataproduct);
    }

    /**
     * Some codes recur under other names than in createRadar, such as "N0R" under "Base
     * Reflectivity" rather than "Short-Range Reflectivity", so each name resolves only in its own
     * map.
     */
    private static void createRadarLoop() {
        addRadarLoop("Base Reflectivity", "N0R");
        addRadarLoop("Composite Reflectivity", "NCR");
        addRadarLoop("Base Velocity", "N0V");
        addRadarLoop("Storm Relative Motion", "N0S");
        addRadarLoop("1-Hour Precip", "N1P");
        addRadarLoop("Storm Total Precip", "NTP");
        addRadarLoop("Long-Range Reflectivity", "N0Z");
        addRadarLoop("VIL", "NVL");
        addRadarLoop("Echo Tops", "NET");

    }
}
