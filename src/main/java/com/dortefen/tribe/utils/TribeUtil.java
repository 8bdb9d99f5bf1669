package com.dortefen.tribe.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TribeUtil {

    /**
     * The entries that stand in only one of the two lists (first those of the first list, then
     * those of the second), each once: what a draft update adds or removes.
     */
    public static ArrayList<String> getDifferentList(List<String> first, List<String> second) {
        ArrayList<String> result = new ArrayList<>();
        Set<String> firstSet = first == null ? new HashSet<String>() : new HashSet<>(first);
        Set<String> secondSet = second == null ? new HashSet<String>() : new HashSet<>(second);
        if (first != null) {
            for (String item : first) {
                if (!secondSet.contains(item) && !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        if (second != null) {
            for (String item : second) {
                if (!firstSet.contains(item) && !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
