package com.brideno.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance for equal strings of the data models (ids, types, data sources repeat a lot).
 */
public class ObjectPool {

    /** The canonical instance of {@code value}; an unset value reads as "" (callers compare it without null checks). */
    public static String valueString(String value) {
        return value == null ? "" : value.intern();
    }

    /** The map itself, or an empty one instead of null. */
    public static Map<String, String> valueMapString(Map<String, String> map) {
        return map == null ? new HashMap<String, String>() : map;
    }
}
