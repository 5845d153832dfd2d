package app.reply.util;

import java.util.Arrays;

public class SequenceArray {
    // Holds an array of char sequences and checks whether another array equals it.

    CharSequence[] values;

    /**
     * False whenever no values were set, even if the argument is also null. Elements compare with
     * equals(), so equal text in different CharSequence types may not match.
     */
    public boolean valuesEqual(CharSequence[] values) {
        if (this.values == null) return false;
        return Arrays.equals(this.values, values);
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Each element is preceded by a newline, so a non-empty result starts with one.
        String str = "";
        if (values == null) return str;
        for (CharSequence s : values)
            str = str + "\n" + s;

        return str;
    }
}
