package com.brideno;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host side: React Native's maps and arrays for the bridge keep their values in its native library
 * (libreactnativejni), which the JVM doesn't have. These shadows are that library's part: they hold the values put in
 * and hand them to the Java side as the JNI does (numbers as Double), so the bridge's Java code runs unchanged.
 */
public class ShadowNativeMaps {

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableNativeMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    @Implements(ReadableNativeMap.class)
    public static class ShadowReadableNativeMap {
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            return values.values().stream().map(ShadowNativeMaps::typeOf).toArray();
        }
    }

    @Implements(WritableNativeMap.class)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation
        protected void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Implementation
        protected void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Implementation
        protected void putInt(String key, int value) {
            values.put(key, (double) value);
        }

        @Implementation
        protected void putNull(String key) {
            values.put(key, null);
        }

        @Implementation
        protected void putString(String key, String value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeMap(String key, WritableNativeMap value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNativeArray(String key, WritableNativeArray value) {
            values.put(key, value);
        }
    }

    @Implements(ReadableNativeArray.class)
    public static class ShadowReadableNativeArray {
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected Object[] importArray() {
            return values.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            return values.stream().map(ShadowNativeMaps::typeOf).toArray();
        }
    }

    @Implements(WritableNativeArray.class)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected void pushNull() {
            values.add(null);
        }

        @Implementation
        protected void pushBoolean(boolean value) {
            values.add(value);
        }

        @Implementation
        protected void pushDouble(double value) {
            values.add(value);
        }

        @Implementation
        protected void pushInt(int value) {
            values.add((double) value);
        }

        @Implementation
        protected void pushString(String value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeArray(WritableNativeArray value) {
            values.add(value);
        }

        @Implementation
        protected void pushNativeMap(WritableNativeMap value) {
            values.add(value);
        }
    }
}
