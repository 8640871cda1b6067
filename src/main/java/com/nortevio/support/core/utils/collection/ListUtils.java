package com.nortevio.support.core.utils.collection;

import java.util.ArrayList;
import java.util.Arrays;

public class ListUtils {

    /**
     * A new, changeable list holding the given elements in order.
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
