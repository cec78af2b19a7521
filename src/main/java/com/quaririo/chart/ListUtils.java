package com.quaririo.chart;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> filtered = new ArrayList<T>();

        for(T item : list) {
            if(predicate.apply(item)) filtered.add(item);
        }

        return filtered;
    }

    public static <T> int indexOf(T[] array, T item) {

        for(int i = 0; i < array.length; i++) {
            // A null item matches the first null slot; equals is called on item, never on array
            // elements.
            boolean found = item == null
                    ? array[i] == null
                    : item.equals(array[i]);

            if(found) return i;
        }

        return -1;
    }

    // Returns the index of a case-insensitive match, otherwise the upper bound of the final search range
    public static int binarySearchIgnoreCase(List<?> list, String search) {
        int min = 0;
        int max = list.size() - 1;

        int index = 0;

        // Runs while min and max are not adjacent; an empty list returns -1, and otherwise a match
        // at min or the last index is returned.
        while(max > min+1) {
            index = (max + min)/2;
            String current = list.get(index).toString();

            int comparison = current.compareToIgnoreCase(search);
            if(comparison == 0) return index;

            if(comparison < 0) min = index;
            else max = index;
        }
        if (!list.isEmpty() && list.get(min).toString().equalsIgnoreCase(search)) return min;

        return max;
    }
}
