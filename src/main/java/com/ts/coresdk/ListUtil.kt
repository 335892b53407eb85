/*
 * Null-aware equality checks for lists, maps and single objects: two nulls count as equal, exactly
 * one null as unequal, and otherwise contents are compared through equals.
 */
package com.ts.coresdk

object ListUtil {
    fun <T> compareLists(firstList: List<T>?, secondList: List<T>?): Boolean {
        if (firstList == null && secondList == null) {
            return true
        }

        if ((firstList == null && secondList != null) || (firstList != null && secondList == null)) {
            return false
        }

        if (firstList?.size != secondList?.size) {
            return false
        }

        // Elements are compared pairwise by position with equals, so order matters: [1, 2] and [2,
        // 1] have equal sizes but fail at index 0.
        firstList?.forEachIndexed { index, item ->
            if (item != secondList?.get(index)) {
                return false
            }
        }

        return true
    }

    fun <T, E> compareMaps(firstMap: Map<T, E>?, secondMap: Map<T, E>?): Boolean {
        if (firstMap == null && secondMap == null) {
            return true
        }

        if ((firstMap == null && secondMap != null) ||
            (firstMap != null && secondMap == null)
        ) {
            return false
        }

        // Map equality is by entries, so insertion order is ignored.
        return firstMap == secondMap
    }

    fun <T> compareObjects(firstObject: T?, secondObject: T?): Boolean {
        if (firstObject == null && secondObject == null) {
            return true
        }

        if ((firstObject == null && secondObject != null) || (firstObject != null && secondObject == null)) {
            return false
        }

        return firstObject == secondObject
    }
}
