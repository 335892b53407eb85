package com.obridex.accountprotection.collection.collector;

import com.obridex.accountprotection.collection.core.Collector;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for collectors, with hashing and JSON payload helpers.
 */
public abstract class PayloadBase implements Collector {

    private static final String logTag = "com.obridex.accountprotection.collection.b.a";

    /**
     * Generate a hashed value if it is not null.
     *
     * @param value The value to hash.
     * @return The generated hash, or null if there is no value.
     */
    protected static String hashValue(String value) {
        // Trims the value and lowercases it with Locale.US so case, spacing and device locale do
        // not change the hash. " Bob " and "bob" hash the same.
        return value == null ? null: sha256Hex(toHex(value.trim().toLowerCase(Locale.US)));
    }

    /**
     * Generates a SHA-256 hash of the input data.
     *
     * @param data The data to hash.
     * @return The hashed value.
     */
    protected static String sha256Hex(String data) {
        // Null input gives null. Any digest failure also gives null.
        if (data == null) {
            return null;
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            // The input is hex text decoded back to bytes, so the digest covers the bytes, not the
            // hex characters.
            md.update(hexToBytes(data));
            final byte[] digest = md.digest();
            // The output is 64 lowercase hex characters: 32 digest bytes at two characters each.
            final StringBuilder sb = new StringBuilder(digest.length * 2);
            Formatter formatter = new Formatter(sb);
            for (byte b: digest) {
                formatter.format("%02x", b);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a hex-encoded string into a byte array.
     *
     * @param s The string.
     * @return The byte array.
     */
    public static byte[] hexToBytes(String s) {
        // Each pair of hex digits becomes one byte, e.g. "4A" gives 74. An odd-length string
        // throws on the last pair.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Uppercase hex of the UTF-8 bytes, e.g. "ab" gives "6162".
     */
    public static String toHex(String arg) {
        byte[] encodedBytes = arg.getBytes(Charset.forName("UTF-8"));
        StringBuilder sb = new StringBuilder();

        for (byte b: encodedBytes){
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }

        return sb.toString();
    }

    /**
     * Envelope for one event. A null attributes or timestamp value is omitted.
     */
    public static class EventPayload extends JsonRecord {
        public EventPayload(String type, Long timestamp, Object attributes) {
            super();
            this.putStringIfPresent("type", type);
            this.put("attributes", attributes);
            this.put("timestamp", timestamp);
        }
    }

    /**
     * A JSONObject whose put methods skip null values and swallow JSONException.
     */
    public static class JsonRecord extends JSONObject {

        /**
         * Adds the field to the payload if not <code>null</code> or empty.
         *
         * @param key The field key.
         * @param value The field value.
         * @return The modified payload.
         */
        public JSONObject putStringIfPresent(String key, String value) {
            // An empty string is treated like null and not written.
            return  (value != null) && !value.isEmpty() ? putIfNotNull(key, value) : this;
        }

        /**
         * Adds a float value to the payload. Note that Android does not support
         * floats in JSONObject.
         *
         * @param key Key.
         * @param value The value.
         * @return This modified JSONObject.
         */
        public JSONObject putFloat(String key, float value) {
            // Widened to double because JSONObject has no float put, so float rounding shows, e.g.
            // 0.1f is stored as 0.10000000149011612.
            double doubleValue = (double) value;

            try {
                return super.put(key, doubleValue);
            } catch (JSONException e) {
                // A rejected value such as NaN or infinity leaves the key unset instead of
                // throwing.
                return this;
            }
        }

        /**
         * Inserts a boolean value into this JSONObject.
         *
         * @param key The key.
         * @param value The value.
         * @return This modified JSONObject.
         */
        @Override
        public JSONObject put(String key, boolean value) {
            // Any JSONException is swallowed and the object is returned unchanged.
            try {
                return super.put(key, value);
            } catch (JSONException e) {
                return this;
            }
        }

        /**
         * Inserts an int value into this JSONObject.
         *
         * @param key The key.
         * @param value The value.
         * @return This modified JSONObject.
         */
        @Override
        public JSONObject put(String key, int value) {
            try {
                return super.put(key, value);
            } catch (JSONException e) {
                return this;
            }
        }

        /**
         * Adds the field to the payload - syntactic sugar for putIfNotNull().
         *
         * @param key The field key.
         * @param value The field value.
         * @return The modified payload.
         */
        @Override
        public JSONObject put(String key, Object value) {
            // JSONObject.put(key, null) removes an existing mapping. Routing through putIfNotNull
            // makes a null value leave the key untouched instead.
            return putIfNotNull(key, value);
        }

        /**
         * A null array leaves the key absent rather than writing an empty array.
         */
        public JSONObject putStringArray(String key, String[] list) {
            if (list == null) {
                return this;
            } else {
                try {
                    JSONArray array = new JSONArray();
                    for (String value: list) {
                        array.put(value);
                    }
                    return super.put(key, array);
                } catch (JSONException e) {
                    return this;
                }
            }
        }

        /**
         * Elements are added as they are, so they must be types JSONArray accepts.
         */
        public JSONObject putList(String key, List<?> list) {
            if (list == null) {
                return this;
            } else {
                try {
                    JSONArray jArray = new JSONArray();
                    Iterator<?> i = list.iterator();
                    while (i.hasNext()) {
                        jArray.put(i.next());
                    }
                    return super.put(key, jArray);
                } catch (JSONException e) {
                    return this;
                }
            }
        }

        /**
         * Each entry becomes {"key": k, "value": v} in an array, in the map's own iteration order.
         */
        public JSONObject putMap(String key, Map<String, String> map) {
            if (map == null) {
                return this;
            } else {
                try {
                    JSONArray jArray = new JSONArray();
                    Set<Map.Entry<String, String>> i = map.entrySet();
                    for (Map.Entry<String, String> entry: i) {
                        JSONObject obj = new JSONObject();
                        // obj is a plain JSONObject, so a null map value leaves "value" out of
                        // that entry.
                        obj.put("key", entry.getKey());
                        obj.put("value", entry.getValue());
                        jArray.put(obj);
                    }
                    return super.put(key, jArray);
                } catch (JSONException e) {
                    return this;
                }
            }
        }

        /**
         * Adds the field to the payload if not <code>null</code>.
         *
         * @param key The field key.
         * @param value The field value.
         * @return The modified payload.
         */
        public JSONObject putIfNotNull(String key, Object value) {
            // A null value leaves any existing value under the key unchanged.
            if (value == null) {
                return this;
            } else {
                try {
                    return super.put(key, value);
                } catch (JSONException e) {
                    return this;
                }
            }
        }
    }
}
