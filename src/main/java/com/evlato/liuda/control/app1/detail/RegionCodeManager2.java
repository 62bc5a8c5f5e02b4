/*
 * Holds a fixed table of dialing codes with Chinese region names, plus a copy sorted by ascending
 * code and a stored selected index. The static arrays are filled by the constructor, so they exist
 * once the singleton is built, and getRegionCodes hands out the original, unsorted array.
 */
package com.evlato.liuda.control.app1.detail;

import android.util.Log;

import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.utils.search.Orderable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RegionCodeManager2 {

    /**
     * Created eagerly when the class is loaded.
     */
    private static RegionCodeManager2 instance = new RegionCodeManager2();
    private static RegionCode[] regionCodes;
    private static RegionCode[] sortedRegionCodes;
    private int selectedIndex = 0;
    private List<StringListener> items = new ArrayList<>();

    private RegionCodeManager2() {
        // Codes are not unique: 1 appears for both Canada and the United States.
        regionCodes = new RegionCode[]{
                new RegionCode(86, "中国"),
                new RegionCode(886, "台湾"),
                new RegionCode(852, "香港"),
                new RegionCode(60, "马来西亚"),
                new RegionCode(65, "新加坡"),
                new RegionCode(81, "日本"),
                new RegionCode(82, "韩国"),
                new RegionCode(1, "加拿大"),
                new RegionCode(1, "美国"),
                new RegionCode(61, "澳大利亚"),
                new RegionCode(64, "新西兰"),
                new RegionCode(791, "阿联酋"),
                new RegionCode(244, "安哥拉"),
                new RegionCode(853, "澳门"),
                new RegionCode(55, "巴西"),
                new RegionCode(45, "丹麦"),
                new RegionCode(49, "德国"),
                new RegionCode(7, "俄罗斯"),
                new RegionCode(33, "法国"),
                new RegionCode(63, "菲律宾"),
                new RegionCode(358, "芬兰"),
                new RegionCode(31, "荷兰"),
                new RegionCode(420, "捷克"),
                new RegionCode(41, "瑞士"),
                new RegionCode(46, "瑞典"),
                new RegionCode(66, "泰国"),
                new RegionCode(58, "委内瑞拉"),
                new RegionCode(34, "西班牙"),
                new RegionCode(39, "意大利"),
                new RegionCode(91, "印度"),
                new RegionCode(62, "印度尼西亚"),
                new RegionCode(44, "英国"),
                new RegionCode(84, "越南")
        };

        Log.d("RegionCodeManager", "REGION_CODES length : ****** "+regionCodes.length);

        // clone makes a shallow copy, so sorting it leaves regionCodes in table order while both
        // arrays share the same RegionCode objects.
        sortedRegionCodes = regionCodes.clone();
        // Arrays.sort on objects is stable, so equal codes keep table order: the sorted array
        // starts {1,加拿大}, {1,美国}, {7,俄罗斯}.
        Arrays.sort(sortedRegionCodes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
               return compareCodes((RegionCode)o1, (RegionCode)o2);
            }

            public int compareCodes(RegionCode code1, RegionCode code2) {
                // Ascending by code; comparing directly instead of subtracting cannot overflow.
                return code1.code < code2.code ? -1 : (code1.code > code2.code ? 1 : 0);
            }
        });

        for(int i =0; i<sortedRegionCodes.length; i++){
            Log.d("RegionCodeManager", sortedRegionCodes[i].toString());
        }
    }

    public static RegionCodeManager2 getInstance(){
        if(instance == null){
            instance = new RegionCodeManager2();
        }

        return instance;
    }

    /**
     * Returns the internal array itself, so changes a caller makes to it are seen by every other
     * user.
     */
    public RegionCode[] getRegionCodes(){
        return regionCodes;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The value is stored without any range check.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static class RegionCode implements Orderable {
        public int code = 0;
        public String name = "";

        public RegionCode() {

        }

        public RegionCode(int code, String nameCN) {
            this.code = code;
            this.name = nameCN;
        }

        @Override
        public int compare(Orderable o) {
            // Orders by descending code, the reverse of the comparator used above; for example, 86
            // compared with 852 returns 1, placing 86 after 852.
            return this.code > ((RegionCode)o).code ? -1 : (this.code < ((RegionCode)o).code  ? 1 : 0);
        }

        @Override
        public String toString(){
            // Used by the constructor's log output, e.g. {86,中国}.
            return "{"+code+","+name+"}";
        }
    }
}
