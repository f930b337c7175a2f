/*
 * Holds a fixed number of RGBA entries plus one flag per entry that tells which entries were set
 * as keys. Callers set keys with setColor and then call interpolate to fill the gaps between them,
 * in the order GRAY shows. A key set later needs another interpolate call before its neighbours
 * follow it.
 */
package euclides.base.util.datastructures;

import euclides.base.Check;
import euclides.base.math.linalg.Float4;

/**
 * A named table of RGBA colours with components in [0, 1]. Some entries are set as keys, and
 * interpolate() fills the entries between two keys linearly.
 */
public class ColorTable {

    // ---------------------------------------------------- Attributes

    /** Name of the table */
    protected final String name;

    /** Colours, transparent black until set */
    protected final Float4[] colors;

    /** Marks the entries set by setColor */
    protected final boolean[] keys;

    // ---------------------------------------------------- Implementation

    /**
     * Constructor.
     * @param tableName
     *      Name of the table
     * @param size
     *      Number of entries, at least 1
     */
    public ColorTable(String tableName, int size) {
        name = tableName;
        // Check.intRange returns the checked size, so neither array is ever created with fewer
        // than one entry.
        colors = new Float4[Check.intRange(size, 1, Integer.MAX_VALUE)];
        keys = new boolean[size];
        for (int i = 0; i < size; i++) {
            colors[i] = new Float4();
        }
    }

    /** A gray ramp of 256 entries from black to white, opaque */
    public static ColorTable GRAY() {
        ColorTable table = new ColorTable("Gray Scale", 256);
        table.setColor(0, new Float4(0.0, 0.0, 0.0, 1.0));
        table.setColor(255, new Float4(1.0, 1.0, 1.0, 1.0));
        // Entry 128 then gets about 0.502 in each colour channel and alpha 1.
        table.interpolate();
        return table;
    }

    /** Number of entries */
    public int getSize() {
        return colors.length;
    }

    /** Colour of entry i */
    public Float4 getColor(int i) {
        // Returns the stored instance itself and not a copy.
        return colors[Check.intRange(i, 0, colors.length - 1)];
    }

    /** Sets entry i as a key colour (a copy of rgba) */
    public void setColor(int i, Float4 rgba) {
        colors[Check.intRange(i, 0, colors.length - 1)] = new Float4(Check.nonNull(rgba));
        // The key mark is what makes interpolate treat this entry as an end point and never
        // overwrite it.
        keys[i] = true;
    }

    /**
     * Fills the entries between each two neighbouring keys by linear interpolation of their
     * colours. Entries before the first and after the last key stay as they are.
     */
    public void interpolate() {
        // Index of the previous key, or -1 while none has been seen; the -1 keeps the inner loop
        // from filling entries before the first key.
        int last = -1;
        for (int i = 0; i < colors.length; i++) {
            if (!keys[i]) {
                continue;
            }
            for (int j = last + 1; last >= 0 && j < i; j++) {
                // Keys at 2 and 6 give t = 1/4, 2/4 and 3/4 for entries 3, 4 and 5.
                double t = (j - last) / (double) (i - last);
                colors[j] = new Float4(colors[last].multiply(1.0 - t).add(colors[i].multiply(t)));
            }
            last = i;
        }
    }
}
