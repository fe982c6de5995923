// Part of the stand-in for the Firebase Realtime Database, which no registry serves: the data
// tree itself (key order, paths, stored values, bean mapping), kept free of Android classes.
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * A node is null (nothing there), a leaf (Long, Double, String or Boolean) or a non-empty
 * TreeMap of children in key order. Nodes are never changed once built: a write builds new
 * maps along its path, so a snapshot can keep the node it was given.
 */
final class Tree {

    private static final Pattern INTEGER = Pattern.compile("-?[0-9]+");

    /** Keys that parse as 32-bit integers first, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                int byNumber = Integer.compare(x, y);
                return byNumber != 0 ? byNumber : a.compareTo(b);
            }
            if (x != null) {
                return -1;
            }
            if (y != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    /** Beans are mapped through their getters, setters and public fields; nulls are not stored. */
    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(MapperFeature.USE_GETTERS_AS_SETTERS)
            .defaultPropertyInclusion(JsonInclude.Value.construct(
                    JsonInclude.Include.NON_NULL, JsonInclude.Include.NON_NULL))
            .build();

    private Tree() {
    }

    private static Integer asInt(String key) {
        if (!INTEGER.matcher(key).matches()) {
            return null;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The segments of a slash-separated path; empty segments are dropped. */
    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** The node at path under node, or null. */
    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * A copy of node with value (already a node) put at path from index i on; maps left empty
     * vanish, so removing the last child of a node removes the node.
     */
    static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            children.putAll(children(node));
        }
        String key = path.get(i);
        Object child = set(children.get(key), path, i + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    /** The children of a node in key order (none for a leaf or null). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** Turns a value given to setValue into a node. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return toNumber((Number) value);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        if (value instanceof List) {
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        Object plain = MAPPER.convertValue(value, Object.class);
        if (plain == null || plain instanceof String || plain instanceof Boolean
                || plain instanceof Number || plain instanceof Map || plain instanceof List) {
            return toNode(plain);
        }
        throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
    }

    /** Whole numbers are stored as Long, the others as Double. */
    private static Object toNumber(Number number) {
        if (number instanceof Long || number instanceof Integer
                || number instanceof Short || number instanceof Byte) {
            return number.longValue();
        }
        double d = number.doubleValue();
        if (d == Math.rint(d) && d >= Long.MIN_VALUE && d < Long.MAX_VALUE) {
            return (long) d;
        }
        return d;
    }

    /**
     * The value of a node as DataSnapshot.getValue() gives it: a leaf as it is, children keyed
     * exactly "0".."n-1" as a List, other children as a Map in key order.
     */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> children = children(node);
        boolean isList = true;
        int index = 0;
        for (String key : children.keySet()) {
            if (!key.equals(String.valueOf(index++))) {
                isList = false;
                break;
            }
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : children.values()) {
                list.add(toPlain(child));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : children.entrySet()) {
            map.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** The value of a node read as the given class (a bean, a boxed number, String, Map...). */
    @SuppressWarnings("unchecked")
    static <T> T toValue(Object node, Class<T> type) {
        Object plain = toPlain(node);
        if (plain == null) {
            return null;
        }
        if (type.isInstance(plain)) {
            return (T) plain;
        }
        return MAPPER.convertValue(plain, type);
    }
}
