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
        codes = new CountryCode[] {new CountryCode(86, "中国"),
                new CountryCode(886, "台湾"), new CountryCode(852, "香港"), new CountryCode(60, "马来西亚"),
                new CountryCode(65, "新加坡"), new CountryCode(81, "日本"), new CountryCode(82, "韩国"),
                new CountryCode(1, "加拿大"), new CountryCode(1, "美国"), new CountryCode(61, "澳大利亚"),
                new CountryCode(64, "新西兰"), new CountryCode(791, "阿联酋"), new CountryCode(244, "安哥拉"),
                new CountryCode(853, "澳门"), new CountryCode(55, "巴西"), new CountryCode(45, "丹麦"),
                new CountryCode(49, "德国"), new CountryCode(7, "俄罗斯"), new CountryCode(33, "法国"),
                new CountryCode(63, "菲律宾"), new CountryCode(358, "芬兰"), new CountryCode(31, "荷兰"),
                new CountryCode(420, "捷克"), new CountryCode(41, "瑞士"), new CountryCode(46, "瑞典"),
                new CountryCode(66, "泰国"), new CountryCode(58, "委内瑞拉"), new CountryCode(34, "西班牙"),
                new CountryCode(39, "意大利"), new CountryCode(91, "印度"), new CountryCode(62, "印度尼西亚"),
                new CountryCode(44, "英国"), new CountryCode(84, "越南"), };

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
