/*
 * Orders map keys by their timestamps, largest first; a key missing from the map throws a
 * NullPointerException on unboxing.
 */
package app.reply.util;

import java.util.Comparator;
import java.util.Map;

public class TimestampComparator implements Comparator {

    Map<String, Long> timestamps;
    public TimestampComparator(Map<String, Long> timestamps) {
        this.timestamps = timestamps;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return Long.compare(timestamps.get(o2), timestamps.get(o1));
    }
}
