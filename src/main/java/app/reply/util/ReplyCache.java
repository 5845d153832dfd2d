/*
 * Keeps a static key-to-timestamp map shared by every instance. For keys containing "@", a short
 * key is also stored: the first word before "@", a space, then the trimmed text after it. contains
 * and getTimestamp fall back to that short key when the full key is absent. put keeps
 * ReplyApp.replyInputs in step by removing the entry for a replaced timestamp.
 */
package app.reply.util;

import com.dranodex.reply.ReplyApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReplyCache {
    // Maps key strings to Long timestamps.

    // Shared between all instances:
    private static Map<String, Long> timestamps = new HashMap<>();

    public ReplyCache() {
    }

    public void clear() {
        timestamps.clear();
    }

    public boolean contains(String key) {
        if (timestamps.containsKey(key)) return true;

        // A null key passes containsKey but throws a NullPointerException here, since only the
        // block below catches exceptions.
        if (!key.contains("@")) return false;
        try {
            // Example: "p q @ Team" splits into "p q " and " Team", so the short key is "p Team".
            // A first part starting with a space, as in " @Team", makes split(" ") return an empty
            // array; the index fails and the result is false.
            String[] parts = key.split("@", 2);
            if (parts.length == 2) {
                String group = parts[1].trim();
                String sender = parts[0].split(" ")[0];
                String shortKey = sender + " " + group;
                if (timestamps.containsKey(shortKey)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            // Do nothing
        }

        return false;
    }

    public long getTimestamp(String query_str) {
        // Zero doubles as "not found", so a stored timestamp of 0 can't be told apart from a
        // missing key.
        if (timestamps.containsKey(query_str)) return timestamps.get(query_str);

        if (!query_str.contains("@")) return 0;
        try {
            String[] parts = query_str.split("@", 2);
            if (parts.length == 2) {
                String group = parts[1].trim();
                String sender = parts[0].split(" ")[0];
                String shortKey = sender + " " + group;
                if (timestamps.containsKey(shortKey)) {
                    return timestamps.get(shortKey);
                }
            }
        }
        catch (Exception e) {
            // Do nothing
        }

        return 0;
    }

    public List<String> getSortedKeys() {
        // The comparator reads times from the same static map, and keys with equal timestamps
        // compare as 0 and collapse into one entry. A full key and the short key put with it share
        // a timestamp, so only one of each such pair is listed, newest first.
        Comparator comp = new TimestampComparator(timestamps);
        Map<String, Long> sorted_map = new TreeMap(comp);
        sorted_map.putAll(timestamps);

        return new ArrayList<String>(sorted_map.keySet());
    }

    /**
     * Replacing a key first drops the ReplyApp.replyInputs entry for its old timestamp. Only the
     * full key is looked up for that, not its short key.
     */
    public void put(String key, long timestamp) {
        if (timestamps.containsKey(key)) {
            long old_timestamp = timestamps.get(key);
            ReplyApp.log("Reply/ReplyCache", "Found old timestamp " + Long.toString(old_timestamp) + " for this key: " + key);
            ReplyApp.replyInputs.remove(old_timestamp);
            ReplyApp.log("Reply/ReplyCache", "Removed from replyInputs " + Long.toString(old_timestamp));
        }
        else ReplyApp.log("Reply/ReplyCache", "mCache does not contain timestamp for this key: " + key);

        timestamps.put(key, timestamp);
        ReplyApp.log("Reply/ReplyCache", "mCache put " + Long.toString(timestamp) + " for key: " + key);
        if (key.contains("@")) {
            try {
                String[] parts = key.split("@", 2);
                if (parts.length == 2) {
                    String group = parts[1].trim();
                    String sender = parts[0].split(" ")[0];
                    String shortKey = sender + " " + group;
                    // Different full keys can share a short key, for example "p q @ Team" and "p r
                    // @ Team"; the short key holds whichever was put last, not the larger
                    // timestamp.
                    timestamps.put(shortKey, timestamp);
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

}
