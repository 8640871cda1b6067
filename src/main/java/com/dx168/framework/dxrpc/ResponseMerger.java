/*
 * Combines two response values into one MergedList, in a form that fits as the combiner of an
 * RxJava zip. Response wrappers are unwrapped to their raw string, existing MergedLists are
 * flattened in, and other values are converted to an optional target type. The first value's items
 * always come before the second's.
 */
package com.dx168.framework.dxrpc;

import io.reactivex.functions.BiFunction;

import java.util.Collection;

public class ResponseMerger implements BiFunction<Object, Object, MergedList> {
    private Class<?> firstType;
    private Class<?> secondType;

    public ResponseMerger() {

    }

    public ResponseMerger(Class<?> secondType) {
        this(null, secondType);
    }

    public ResponseMerger(Class<?> firstType, Class<?> secondType) {
        this.firstType = firstType;
        this.secondType = secondType;
    }

    @Override
    public MergedList apply(Object first, Object second) throws Exception {
        return merge(first, second);
    }

    public MergedList merge(Object first, Object second) throws Exception {
        MergedList list = new MergedList();

        if (first instanceof Response) {
            first = ((Response) first).getResponseString();
        }
        if (second instanceof Response) {
            second = ((Response) second).getResponseString();
        }

        if (first instanceof MergedList) {
            list.addAll((Collection<?>) first);
        } else {
            // Conversion runs only when a type is set and the value is not already of that class;
            // the value must then be a String, for example raw JSON taken from an unwrapped
            // Response.
            if (firstType != null && !firstType.equals(first.getClass())) {
                list.add(ConverterRegistry.getConverter().convert(firstType, (String) first));
            } else {
                list.add(first);
            }
        }

        if (second instanceof MergedList) {
            list.addAll((Collection<?>) second);
        } else {
            if (secondType != null && !secondType.equals(second.getClass())) {
                list.add(ConverterRegistry.getConverter().convert(secondType, (String) second));
            } else {
                list.add(second);
            }
        }

        return list;
    }
}
