package app.reply.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders keys by descending timestamp, and keys of equal timestamp by the keys themselves. Both
 * keys must be in the map, or unboxing the null from get() throws NullPointerException.
 */
public class TimestampComparator implements Comparator {

    Map<String, Long> timestamps;
    public TimestampComparator(Map<String, Long> timestamps) {
        this.timestamps = timestamps;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int order = Long.compare(timestamps.get(o2), timestamps.get(o1));
        return order != 0 ? order : ((String) o1).compareTo((String) o2);
    }
}
