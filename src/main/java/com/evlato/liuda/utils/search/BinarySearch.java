/*
 * Binary search over a sorted List or array of Orderable elements. It returns the index of an
 * element whose compare against the key is 0, or -1. Both overloads use the same loop; a singleton
 * instance is kept for shared use.
 */
package com.evlato.liuda.utils.search;

import android.util.Log;

import java.util.List;

/**
 * 二分法查找
 */
public class BinarySearch<T extends Orderable<T>> {
    private static BinarySearch instance = new BinarySearch();

    /**
     * List类型的二分查找
     */
    public int indexOf(List<T> list, Orderable<T> key) {
        int head = 0;
        int foot = list.size() - 1;

        // A negative compare result narrows the search to the lower half and a positive one to the
        // upper half. The input must therefore be ordered so entries before a match compare
        // positive against the key. Example: size 5 starts at middle 2; a positive result moves
        // head to 3, so middle becomes 3. An empty list gives foot -1 and returns -1 at once.
        while (head <= foot) {
            int middle = (head + foot) / 2;
            int cv = list.get(middle).compare(key);
            if (cv < 0) {
                foot = middle - 1;
            } else if (cv > 0) {
                head = middle + 1;
            } else {
                return middle;
            }

            Log.d("BinarySearch", head + "/" + foot);
        }
        return -1;
    }

    /**
     * 数组类型的二分查找
     */
    public int indexOf(T[] array, Orderable<T> key) {
        int head = 0;
        int foot = array.length - 1;
        while (head <= foot) {
            int middle = (head + foot) / 2;
            int cv = array[middle].compare(key);
            if (cv < 0) {
                foot = middle - 1;
            } else if (cv > 0) {
                head = middle + 1;
            } else {
                return middle;
            }

            Log.d("BinarySearch", head + "/" + foot);
        }
        return -1;
    }

    /**
     * 返回单例对象
     */
    public static BinarySearch getInstance() {
        // 当对象为null的时候，返回一个实例化对象
        if (instance == null) {
            instance = new BinarySearch();
        }
        return instance;
    }
}
