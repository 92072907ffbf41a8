/*
 * Offers an emptiness check for collections that treats null as empty.
 */
package com.eltero.app.utils;

import java.util.Collection;

public class CollectionUtil {

    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Short-circuits, so isEmpty() is never called on null.
        return collection == null || collection.isEmpty();
    }
}
