/*
 * The name table is built once, when the class is first used, from RegionCodeManager's codes;
 * every lookup then scans or copies that fixed array.
 */
package com.evlato.liuda.control.app1.medias;

import com.evlato.liuda.control.app1.detail.RegionCodeManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Region names a moments (pyq) account can take: the top-level regions of RegionCodeManager, in
 * its order. SetPyqActivity reads the table as regionNames / findRegionIndex, ModifyPyqActivity as
 * REGIONS / indexOf, PyqRegionPanel as getRegions(); an index is a position in this one table.
 */
public class MediaRegions {
    public static final String[] REGIONS = loadNames();
    /**
     * This is the same array object as REGIONS, not a copy, so a change to an element through
     * either name shows in both.
     */
    public static final String[] regionNames = REGIONS;

    private static String[] loadNames() {
        RegionCodeManager.RegionCode[] codes = RegionCodeManager.getInstance().getRegionCodes();
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = codes[i].region;
        }
        return names;
    }

    /**
     * Returns a new list on each call, so callers may add, remove or sort without touching the
     * shared table.
     */
    public static ArrayList<String> getRegions() {
        return new ArrayList<String>(Arrays.asList(REGIONS));
    }

    /**
     * -1 when the name is not in the table.
     */
    public static int indexOf(String region) {
        // A linear scan where the first equal name wins; its position is the index the screens
        // use.
        for (int i = 0; i < REGIONS.length; i++) {
            if (REGIONS[i].equals(region)) {
                return i;
            }
        }
        return -1;
    }

    public static int findRegionIndex(String region) {
        return indexOf(region);
    }
}
