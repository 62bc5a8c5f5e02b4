/*
 * The comparison used by BinarySearch to order elements against a key.
 */
package com.evlato.liuda.utils.search;

/**
 * 用于二分法检索的排序接口
 */
public interface Orderable<T> {
    public int compare(Orderable<T> v);
}
