package com.zalmenex.www.dealerportal.adinnet.utils;

import java.util.Collection;

/**
 * Checks on data handed to the adinnet lists.
 */
public class RxDataUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        // The null check comes first, so a null never reaches isEmpty.
        return collection == null || collection.isEmpty();
    }
}
