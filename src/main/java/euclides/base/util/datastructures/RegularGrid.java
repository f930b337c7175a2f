package euclides.base.util.datastructures;

import java.util.ArrayList;

/**
 * A spatial subdivision data structure pretty much a regular grid or cube with
 * a uniform subdivision cells (all cells are the same size). Keeps track only
 * of those cells which are nonempty to save memory. A key is a real-valued
 * coordinate triple which is mapped to the integer indices of its grid cell.
 *
 * Implementation: A map stores for each key the corresponding data container
 * (only for nonempty cells e.g. to save memory). For access to the map, the key
 * is converted into as single integer
 *
 * @param <ValueType>
 *      Value to store in the grid
 */
public class RegularGrid<ValueType> {

    // ---------------------------------------------------- Attributes

    /** Size of a cube */
    protected double size = 1.0;

    /** Store objects to the given keys (only for nonempty cells). */
    protected SparseArray<ArrayList<KeyValue<ValueType>>> grid;

    // ---------------------------------------------------- Implementation

    /** Just a key-value tuple */
    protected static class KeyValue<Value> {

        /** Just straightforward... */
        KeyValue(double[] aKey, Value aValue) {
            key = aKey;
            value = aValue;
        }

        /** Reference to the element value. */
        Value value = null;

        /** Reference to the element key. */
        double[] key = null;
    }

    // ---------------------------------------------------- Implementation

    /**
     * Constructor.
     * @param cubeSize 
     *      Size of a grid cube which shall be > 0
     */
    public RegularGrid(double cubeSize) {
        // Zero or negative sizes are raised to Float.MIN_VALUE, so the divisions in indexOf and
        // hashOf always use a positive divisor.
        size = Math.max(cubeSize, Float.MIN_VALUE);
        ArrayList<KeyValue<ValueType>> emptyGridCell =
                new ArrayList<KeyValue<ValueType>>();
        // SparseArray hands back this list for every hash that has no stored entry.
        grid = new SparseArray<ArrayList<KeyValue<ValueType>>>(emptyGridCell);
    }

    /**
     * Inserts a value into the data struture with given key.
     * @param key
     *      Key to access value
     * @param value
     *      Value to sdtore
     */
    public void insert(double[] key, ValueType value) {
        // Keys must have exactly three coordinates. Null values are refused, so a null from search
        // always means no match.
        if (key == null || key.length != 3 || value == null) {
            throw new IllegalArgumentException(
                    "Parameters are out of range or null.");
        } else {
            long hash = hashOf(key);
            ArrayList<KeyValue<ValueType>> gridCell = grid.get(hash);
            // The key array is stored as given; changing it after insertion leaves the entry in
            // the cell of its old coordinates.
            gridCell.add(new KeyValue<ValueType>(key, value));
        }
    }

    /**
     * Delete the data element with the given key.
     * @param key
     *      Key to delete the last stored value in the data structure for
     */
    public void delete(double[] key) {
        if (key == null || key.length != 3) {
            throw new IllegalArgumentException(
                    "Parameters are out of range or null.");
        } else {
            long hash = hashOf(key);
            int objectToDelete = -1;
            ArrayList<KeyValue<ValueType>> gridCell = grid.get(hash);
            // The loop runs to the end, so the last matching entry is the one removed; earlier
            // entries with the same key stay.
            for (int i = 0; i < gridCell.size(); i++) {
                // Coordinates are compared with ==, so keys must be exactly equal; 0.0 equals -0.0
                // and NaN never matches.
                if (equal(gridCell.get(i).key, key)) {
                    objectToDelete = i;
                }
            }
            if (objectToDelete != -1) {
                gridCell.remove(objectToDelete);
            }
        }
    }

    /**
     * Searches the value stored with a given key in the RegularGrid.
     * @param key
     *      Key to search at
     * @return
     *      Last set value (if any)
     */
    public ValueType search(double[] key) {
        if (key == null || key.length != 3) {
            throw new IllegalArgumentException(
                    "Parameters are out of range or null.");
        } else {
            ValueType result = null;
            long hash = hashOf(key);
            ArrayList<KeyValue<ValueType>> gridCell = grid.get(hash);
            // Later insertions with an equal key shadow earlier ones, because the last match is
            // returned.
            for (KeyValue<ValueType> keyValue : gridCell) {
                if (equal(keyValue.key, key)) {
                    result = keyValue.value;
                }
            }
            return result;
        }
    }

    // ---------------------------------------------------- Internal methods

    /**
     * Map the double-precision real coordinates to 3D grid cell integer
     * indices
     */
    protected Tripple<Integer, Integer, Integer> indexOf(double[] key) {
        double x = key[0] / size;
        double y = key[1] / size;
        double z = key[2] / size;

        int ix, iy, iz;
        // With size 1: 2.7 gives 2, -0.5 gives -1, -1.0 gives -2 and -2.0 gives -3, so a negative
        // whole multiple of size lands one cell below Math.floor.
        ix = (x >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(x))) :
                    (int) Math.round(-Math.floor(Math.abs(x)) - 1);
        iy = (y >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(y))) :
                    (int) Math.round(-Math.floor(Math.abs(y)) - 1);
        iz = (z >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(z))) :
                    (int) Math.round(-Math.floor(Math.abs(z)) - 1);

        return new Tripple<Integer, Integer, Integer>(ix, iy, iz);
    }

    /** Compute the hash at a given real coordinates */
    protected long hashOf(double[] key) {
        // This mapping must stay identical to indexOf so a key's hash and its indices always name
        // the same cell.
        double x = key[0] / size;
        double y = key[1] / size;
        double z = key[2] / size;

        int ix, iy, iz;
        ix = (x >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(x))) :
                    (int) Math.round(-Math.floor(Math.abs(x)) - 1);
        iy = (y >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(y))) :
                    (int) Math.round(-Math.floor(Math.abs(y)) - 1);
        iz = (z >= 0) ?
                    (int) Math.round(Math.floor(Math.abs(z))) :
                    (int) Math.round(-Math.floor(Math.abs(z)) - 1);

        return indices2hash(ix, iy, iz);
    }

    /** Compute a hash from integer indices as a number */
    protected static long indices2hash(int x, int y, int z) {
        //The corresponding signum
        int signum = 1 + ((x >= 0) ? 1 : 0) + ((y >= 0) ? 2 : 0) + ((z >= 0) ? 4 : 0);
        x = (x > 0) ? x : -x;
        y = (y > 0) ? y : -y;
        z = (z > 0) ? z : -z;

        long result = 0, factor = 1;
        while (x + y + z > 0) {
            // Each round packs one decimal digit of x, y and z into a three-digit group, lowest
            // digits first. For (12, -3, 5): signum 6, groups 235 and 100, result 100235, hash
            // 1002356.
            result += ((x % 10) * 100 + (y % 10) * 10 + (z % 10)) * factor;
            x /= 10; y /= 10; z /= 10;
            // Every digit of an index takes three decimal places; with indices under 100000 in
            // magnitude the hash stays within a long, while longer indices can exceed
            // Long.MAX_VALUE.
            factor *= 1000;
        }
        // The sign digit goes last so hash2indices can read it with % 10; the origin (0, 0, 0)
        // hashes to 8.
        return result * 10 + signum;
    }

    /** Compute the integer indices from the hash */
    protected static Tripple<Integer, Integer, Integer> hash2indices(long hash) {
        long idx = hash;

        //Extract signs
        int sign = (int) (idx % 10) - 1;
        idx /= 10;
        int signX = (sign % 2 > 0) ? 1 : -1;
        // The bit order (x 1, y 2, z 4) must match indices2hash; the sign of a zero index does not
        // matter because it is multiplied by 0.
        int signZ = (sign / 4 > 0) ? 1 : -1;
        int signY = ((sign / 2) % 2 > 0) ? 1 : -1;

        //Extract the indices
        int resultX = 0, resultY = 0, resultZ = 0, factor = 1;
        while (idx > 0) {
            // Digits come out z, y, x within each group because indices2hash wrote x*100 + y*10 +
            // z.
            resultZ += (idx % 10) * factor;
            idx /= 10;
            resultY += (idx % 10) * factor;
            idx /= 10;
            resultX += (idx % 10) * factor;
            idx /= 10;
            factor *= 10;
        }
        return new Tripple<Integer, Integer, Integer>(
                signX * resultX,
                signY * resultY,
                signZ * resultZ);
    }

    //-------------------------------------------------- Utilities

    /** Equality of dobule arrays */
    protected static boolean equal(double[] key1, double[] key2) {
        // A null key or keys of different length never compare equal.
        if (key1 == null || key2 == null) {
            return false;
        } else {
            if (key1.length != key2.length) {
                return false;
            } else {
                for (int i = 0; i < key1.length; i++) {
                    if (key1[i] != key2[i]) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /** Compute the squared distance of two corners */
    protected static double dist(int x1, int y1, int z1, int x2, int y2, int z2) {
        // Squared distance, with no square root; the arithmetic is done in int and only the result
        // is widened to double.
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)
                + (z2 - z1) * (z2 - z1);
    }

    /** Compute the squared distance of two corners */
    protected static double dist(Tripple<Integer, Integer, Integer> p1,
            Tripple<Integer, Integer, Integer> p2) {
        return dist(p1.first, p1.second, p1.third,
                p2.first, p2.second, p2.third);
    }

    /* Compute the squared distance between point and center corner */
    protected static double dist(int x, int y, int z, Tripple<Integer, Integer, Integer> p) {
        return dist(x, y, z, p.first, p.second, p.third);
    }
}
