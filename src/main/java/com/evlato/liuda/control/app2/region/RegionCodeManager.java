package com.evlato.liuda.control.app2.region;

import android.util.Log;

import com.evlato.liuda.utils.search.BinarySearch;
import com.evlato.liuda.utils.search.Orderable;

import java.util.Arrays;
import java.util.Comparator;

public class RegionCodeManager {
    public static class CountryCode implements Orderable {
        public int dialCode = 0;
        public String name = "";

        public CountryCode() {

        }

        public CountryCode(int code, String name) {
            dialCode = code;
            this.name = name;
        }

        @Override
        public int compare(Orderable other) {
            return this.dialCode > ((CountryCode) other).dialCode ? -1 : (this.dialCode < ((CountryCode) other).dialCode ? 1 : 0);
        }

        @Override
        public String toString() {
            return "{" + dialCode + "," + name + "}";
        }
    }

    private static RegionCodeManager INSTANCE = new RegionCodeManager();

    private static CountryCode[] codes;
    private static CountryCode[] sortedCodes;

    private int counter = 0;

    private RegionCodeManager() {
        codes = new CountryCode[] {new CountryCode(86, ""),
                new CountryCode(886, ""), new CountryCode(852, ""), new CountryCode(60, ""),
                new CountryCode(65, ""), new CountryCode(81, ""), new CountryCode(82, ""),
                new CountryCode(1, ""), new CountryCode(1, ""), new CountryCode(61, ""),
                new CountryCode(64, ""), new CountryCode(791, ""), new CountryCode(244, ""),
                new CountryCode(853, ""), new CountryCode(55, ""), new CountryCode(45, ""),
                new CountryCode(49, ""), new CountryCode(7, ""), new CountryCode(33, ""),
                new CountryCode(63, ""), new CountryCode(358, ""), new CountryCode(31, ""),
                new CountryCode(420, ""), new CountryCode(41, ""), new CountryCode(46, ""),
                new CountryCode(66, ""), new CountryCode(58, ""), new CountryCode(34, ""),
                new CountryCode(39, ""), new CountryCode(91, ""), new CountryCode(62, ""),
                new CountryCode(44, ""), new CountryCode(84, ""), };

        Log.d("RegionCodeManager", "REGION_CODES length : ****** " + codes.length);
        sortedCodes = codes.clone();
        Arrays.sort(sortedCodes, new Comparator() {
            @Override
            public int compare(Object object, Object object1) {
                return compareByDialCode((CountryCode)object, (CountryCode)object1);
            }

            public int compareByDialCode(CountryCode object, CountryCode object1) {
                return object.dialCode < object1.dialCode ? -1 : (object.dialCode > object1.dialCode ? 1 : 0);
            }
        });

        for (int i = 0; i < sortedCodes.length; ++i) {
            Log.d("RegionCodeManager", sortedCodes[i].toString());
        }
    }

    public static RegionCodeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RegionCodeManager();
        }

        return INSTANCE;
    }

    public CountryCode[] getSortedCodes() {
        return sortedCodes;
    }

    public int findIndex(int code) {
        CountryCode key = new CountryCode();
        key.dialCode = code;

        return BinarySearch.getInstance().indexOf(sortedCodes, key);
    }
}
