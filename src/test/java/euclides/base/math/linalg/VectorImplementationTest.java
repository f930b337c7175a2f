/*
 * Exercises the vector types of the linear algebra package through JUnit 4 tests. These are the
 * fixed-size Float2, Float3 and Float4 and the variable-size DenseVector and SparseVector, mostly
 * used through the common Vector type. Each test builds vectors from deterministic trigonometric
 * sequences or literal arrays. It then checks dimension, element access, sub-vector copies, the
 * three norms, normalization, element-wise arithmetic, the dot product and string form against
 * values worked out in the test itself. Doubles are compared within the shared PRECISION
 * tolerance, and out-of-range or null arguments are expected to throw; the tests share no mutable
 * state, so they can run in any order.
 */
package euclides.base.math.linalg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Holds only the constant tolerance; every test method creates its own vectors, so no fixture
 * setup runs before a test.
 */
public class VectorImplementationTest {

    // All tests will ensure matrices are within 10^-4 of known good values (precision)
    private final static double PRECISION = 10E-5;

    // ====================
    // Constructors
    // ====================

    @Test
    public void testFloat2() {
        // Seeds come from tan(cos(i)), which is nonzero for every integer i, e.g. index 0 gives
        // tan(1), about 1.557, so the array-constructor checks cannot pass by chance against a
        // zero-initialized vector.
        int size = 2;
        double[] randomDouble = new double[size];
        for (int i = 0; i < size; i++) {
            randomDouble[i] = Math.tan(Math.cos(1.0 * i));
        }
        // The no-argument constructor must give dimension 2 with every entry 0.
        Float2 float2_0 = new Float2();

        assertTrue(size == float2_0.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(0, float2_0.get(i), PRECISION);
        }

        // Filled through set with tan(sin(i)): index 0 gets tan(0) = 0 and index 1 about 1.118;
        // this vector is the source for the copy constructor below.
        Float2 float2_1 = new Float2();
        for (int i = 0; i < size; i++) {
            float2_1.set(i, Math.tan(Math.sin(1.0 * i)));
        }
        // The copy constructor must reproduce the source's dimension and each entry.
        Float2 float2_2 = new Float2(float2_1);

        assertTrue(size == float2_2.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(float2_1.get(i), float2_2.get(i), PRECISION);
        }

        // Array constructor: the two-element array must map index for index onto the entries.
        Float2 float2_3 = new Float2(randomDouble);
        assertTrue(size == float2_3.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float2_3.get(i), PRECISION);
        }

        Float2 float2_4 = new Float2(randomDouble);
        assertTrue(size == float2_4.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float2_4.get(i), PRECISION);
        }

        // Component constructor: arguments are taken in index order, the first argument at index
        // 0.
        Float2 float2_5 = new Float2(randomDouble[0], randomDouble[1]);
        assertTrue(size == float2_5.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float2_5.get(i), PRECISION);
        }
    }

    /**
     * Same checks as testFloat2 for three components: default zeros, copy, array and component
     * constructors.
     */
    @Test
    public void testFloat3() {
        int size = 3;
        double[] randomDouble = new double[size];
        for (int i = 0; i < size; i++) {
            randomDouble[i] = Math.tan(Math.cos(1.0 * i));
        }
        Float3 float3_0 = new Float3();

        assertTrue(size == float3_0.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(0, float3_0.get(i), PRECISION);
        }

        Float3 float3_1 = new Float3();
        for (int i = 0; i < size; i++) {
            float3_1.set(i, Math.tan(Math.sin(1.0 * i)));
        }
        Float3 float3_2 = new Float3(float3_1);

        assertTrue(size == float3_2.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(float3_1.get(i), float3_2.get(i), PRECISION);
        }

        Float3 float3_3 = new Float3(randomDouble);
        assertTrue(size == float3_3.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float3_3.get(i), PRECISION);
        }

        Float3 float3_4 = new Float3(randomDouble);
        assertTrue(size == float3_4.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float3_4.get(i), PRECISION);
        }

        // The three arguments map to indices 0, 1 and 2.
        Float3 float3_5 = new Float3(randomDouble[0], randomDouble[1], randomDouble[2]);
        assertTrue(size == float3_5.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float3_5.get(i), PRECISION);
        }
    }

    /**
     * Same checks again for four components.
     */
    @Test
    public void testFloat4() {
        int size = 4;
        double[] randomDouble = new double[size];
        for (int i = 0; i < size; i++) {
            randomDouble[i] = Math.tan(Math.cos(1.0 * i));
        }
        Float4 float4_0 = new Float4();

        assertTrue(size == float4_0.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(0, float4_0.get(i), PRECISION);
        }

        Float4 float4_1 = new Float4();
        for (int i = 0; i < size; i++) {
            float4_1.set(i, Math.tan(Math.sin(1.0 * i)));
        }
        Float4 float4_2 = new Float4(float4_1);

        assertTrue(size == float4_2.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(float4_1.get(i), float4_2.get(i), PRECISION);
        }

        Float4 float4_3 = new Float4(randomDouble);
        assertTrue(size == float4_3.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float4_3.get(i), PRECISION);
        }

        Float4 float4_4 = new Float4(randomDouble);
        assertTrue(size == float4_4.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float4_4.get(i), PRECISION);
        }

        // Four-argument form, with indices 0 to 3 in argument order.
        Float4 float4_5 = new Float4(randomDouble[0], randomDouble[1], randomDouble[2], randomDouble[3]);
        assertTrue(size == float4_5.getDimension());
        for (int i = 0; i < size; i++) {
            assertEquals(randomDouble[i], float4_5.get(i), PRECISION);
        }
    }

    @Test
    public void testDenseVector () {
        // A single int argument is the dimension, not an entry: new DenseVector(17) must report
        // dimension 17 and read 0 at every index.
        DenseVector dm17 = new DenseVector(17);
        assertTrue(17 == dm17.getDimension());
        for (int i = 0; i < 17; i++) {
            assertEquals(0, dm17.get(i), PRECISION);
        }

        DenseVector dm42 = new DenseVector(42);
        for (int i = 0; i < 42; i++) {
            dm42.set(i, Math.tan(Math.sin(1.0 * i)));
        }
        // Copying the 42-entry vector must keep dimension 42 and each value.
        DenseVector dm42_2 = new DenseVector(dm42);
        assertTrue(42 == dm42_2.getDimension());
        for (int i = 0; i < 42; i++) {
            assertEquals(dm42.get(i), dm42_2.get(i), PRECISION);
        }

        double[] randomDouble = new double[21];
        for (int i = 0; i < 21; i++) {
            randomDouble[i] = Math.tan(Math.cos(1.0 * i));
        }
        // The array constructor takes its dimension from the array length, here 21.
        DenseVector dm21 = new DenseVector(randomDouble);
        assertTrue(21 == dm21.getDimension());
        for (int i = 0; i < 21; i++) {
            assertEquals(randomDouble[i], dm21.get(i), PRECISION);
        }
    }

    @Test
    public void testSparseVector () {
        // SparseVector must look like DenseVector from outside: a dimension-only vector reads 0 at
        // every index even though no entry was set.
        SparseVector sv17 = new SparseVector(17);
        assertTrue(17 == sv17.getDimension());
        for (int i = 0; i < 17; i++) {
            assertEquals(0, sv17.get(i), PRECISION);
        }

        SparseVector sv42 = new SparseVector(42);
        for (int i = 0; i < 42; i++) {
            // Index 0 receives tan(sin(0)) = 0, so the copy is also checked on an explicitly
            // written zero next to nonzero entries.
            sv42.set(i, Math.tan(Math.sin(1.0 * i)));
        }
        SparseVector sv42_2 = new SparseVector(sv42);
        assertTrue(42 == sv42_2.getDimension());
        for (int i = 0; i < 42; i++) {
            assertEquals(sv42.get(i), sv42_2.get(i), PRECISION);
        }

        double[] randomDouble = new double[21];
        for (int i = 0; i < 21; i++) {
            randomDouble[i] = Math.tan(Math.cos(1.0 * i));
        }
        // Array form for the sparse type; all 21 seeds are nonzero, so every index must read back
        // its own value.
        SparseVector sparse21 = new SparseVector(randomDouble);
        assertTrue(21 == sparse21.getDimension());
        for (int i = 0; i < 21; i++) {
            assertEquals(randomDouble[i], sparse21.get(i), PRECISION);
        }
    }

    // ====================
    // Get and Set values
    // ====================

    @Test
    public void testGet_Set () {
        //Inline constructors/verify values
        double[] doubleValues = new double[101];
        // Values tan(sin(i))*exp(cos(i)) for 101 indices, enough for the largest vectors below;
        // index 0 is 0 because sin(0) = 0, and index 1 is about 1.118 * 1.716 = 1.919.
        for (int i = 0; i < doubleValues.length; i++) {
            doubleValues[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
        }

        // One instance of each type, held as Vector so the same checks run on all five; the
        // fixed-size ones use only the first 2, 3 or 4 values.
        Vector[] vectorList = new Vector[5];
        vectorList[0] = new Float2();
        vectorList[1] = new Float3();
        vectorList[2] = new Float4();
        vectorList[3] = new DenseVector(101);
        vectorList[4] = new SparseVector(101);

        for (int vector = 0; vector < vectorList.length; vector++) {
            Vector v = vectorList[vector];
            for (int i = 0; i < v.getDimension(); i++) {
                v.set(i, doubleValues[i]);
            }
            for (int i = 0; i < v.getDimension(); i++) {
                assertEquals(doubleValues[i], v.get(i), PRECISION);
            }

            // Each probe expects an exception; fail throws AssertionError, which is an Error and
            // not an Exception, so the empty catch swallows only the expected failure and a
            // missing exception still fails the test.
            try{
                v.get(-1);
                fail("Should have thrown an exception.");
            } catch (Exception e) { }

            try{
                // An index equal to the dimension is the first one past the end, e.g. 2 for Float2
                // and 101 for the dense and sparse vectors.
                v.get(v.getDimension());
                fail("Should have thrown an exception.");
            } catch (Exception e) { }

            try{
                v.get(v.getDimension() + 10);
                fail("Should have thrown an exception.");
            } catch (Exception e) { }

        }

        //Constructors/verify set
        doubleValues = new double[101];

        // Fresh instances, so the set checks below do not depend on values left by the first loop.
        vectorList[0] = new Float2();
        vectorList[1] = new Float3();
        vectorList[2] = new Float4();
        vectorList[3] = new DenseVector(101);
        vectorList[4] = new SparseVector(101);

        for (int vector = 0; vector < vectorList.length; vector++) {
            Vector v = vectorList[vector];
            // Setting...
            for (int i = 0; i < v.getDimension(); i++) {
                // The shared array is rewritten only up to this vector's dimension; later indices
                // may hold older values but are never read for this vector.
                doubleValues[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
                v.set(i, doubleValues[i]);
            }
            // Setting every fifth element back to zero.
            for (int i = 0; i < v.getDimension(); i += 5) {
                // Indices 0, 5, 10 up to 100 are overwritten with 0: 21 indices for the 101-entry
                // vectors and only index 0 for the fixed sizes. Writing zero over an earlier value
                // must then read back as zero, the sparse type included.
                doubleValues[i] = 0;
                v.set(i, doubleValues[i]);
            }
            //Checking...
            for (int i = 0; i < v.getDimension(); i++) {
                assertEquals(doubleValues[i], v.get(i), PRECISION);
            }

            try{
                // Writes outside 0 to dimension - 1 must throw, just as reads do, whatever value
                // is written.
                v.set(-1, 0);
                fail("Should have thrown an exception.");
            } catch (Exception e) { }

            try{
                v.set(v.getDimension(), 1);
                fail("Should have thrown an exception.");
            } catch (Exception e) { }

            try{
                v.set(v.getDimension() + 10, 2);
                fail("Should have thrown an exception.");
            } catch (Exception e) { }
        }
    }

    @Test
    public void testGetSubVector () {
        // Entries sqrt(|cos(i)|), so every value lies between 0 and 1, for 65 indices.
        double[] doubleValues = new double[65];
        for (int i = 0; i < doubleValues.length; i++) {
            doubleValues[i] = Math.sqrt(Math.abs(Math.cos(i)));
        }

        Vector v1 = new DenseVector(65);
        for (int i = 0; i < doubleValues.length; i++) {
            v1.set(i, doubleValues[i]);
        }

        // The end index is inclusive: (0, 64) on 65 entries returns the whole vector, dimension 64
        // - 0 + 1 = 65.
        Vector v2 = v1.getSubVector(0, 64);
        assertTrue(doubleValues.length == v2.getDimension());
        for (int i = 0; i < v2.getDimension(); i++) {
            assertEquals(doubleValues[i], v2.get(i), PRECISION);
        }

        // Every start s and end e with s <= e is tried, 65 * 66 / 2 = 2145 ranges, each giving e -
        // s + 1 entries whose index i maps to source index s + i; e.g. (3, 5) gives dimension 3
        // holding entries 3, 4 and 5.
        for (int s = 0; s < doubleValues.length; s++) {
            for (int e = s; e < doubleValues.length; e++) {
                Vector v3 = v1.getSubVector(s, e);
                assertTrue(e - s + 1 == v3.getDimension());
                for (int i = 0; i < v3.getDimension(); i++) {
                    assertEquals(doubleValues[s + i], v3.get(i), PRECISION);
                }
            }
        }

        try{
            // Rejected ranges: a negative start, an end before the start (4, 3), and a start at
            // the dimension, (65, 75), which lies wholly past the end.
            v1.getSubVector(-1, 0);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.getSubVector(4, 3);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.getSubVector(v1.getDimension(), v1.getDimension() + 10);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        // Same checks on SparseVector, reassigned through the Vector-typed variable v1.
        v1 = new SparseVector(65);
        for (int i = 0; i < doubleValues.length; i++) {
            v1.set(i, doubleValues[i]);
        }

        v2 = v1.getSubVector(0, 64);
        assertTrue(doubleValues.length == v2.getDimension());
        for (int i = 0; i < v2.getDimension(); i++) {
            assertEquals(doubleValues[i], v2.get(i), PRECISION);
        }

        for (int s = 0; s < doubleValues.length; s++) {
            for (int e = s; e < doubleValues.length; e++) {
                Vector v3 = v1.getSubVector(s, e);
                assertTrue(e - s + 1 == v3.getDimension());
                for (int i = 0; i < v3.getDimension(); i++) {
                    assertEquals(doubleValues[s + i], v3.get(i), PRECISION);
                }
            }
        }

        try{
            v1.getSubVector(-1, 0);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.getSubVector(4, 3);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.getSubVector(v1.getDimension(), v1.getDimension() + 10);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }
    }

    @Test
    public void testSetSubVector () {
        double[] doubleValues = new double[65];
        for (int i = 0; i < doubleValues.length; i++) {
            doubleValues[i] = Math.sqrt(Math.abs(Math.cos(i)));
        }

        // A null Vector passed to setSubVector must throw rather than copy anything.
        Vector nullVector = null;

        Vector v1 = new DenseVector(65);
        for (int i = 0; i < doubleValues.length; i++) {
            v1.set(i, doubleValues[i]);
        }

        // Window sizes i from 1 to 65; each pass builds a source vector of size i whose entries i
        // + exp(sin(j)) shift with the size.
        for (int i = 1; i <= doubleValues.length; i++) {
            Vector v2 = new DenseVector(i);
            for (int j = 0; j < v2.getDimension(); j++) {
                v2.set(j, i + Math.exp(Math.sin(j)));
            }

            // Try to set this subVector from zero up to the end with this size.
            for (int k = 0; k <= doubleValues.length - i; k++) {
                // Offsets k run from 0 to 65 - i, so the last window k to k + i - 1 ends exactly
                // at index 64; e.g. size 65 only fits at offset 0.
                v1.setSubVector(k, v2);

                // Reading back the same inclusive range must give the copied entries, so
                // setSubVector must write source index l to target index k + l.
                Vector v3 = v1.getSubVector(k, k + i - 1);
                assertTrue(v3.getDimension() == v2.getDimension());

                for (int l = 0; l < v3.getDimension(); l++) {
                    assertEquals(v3.get(l), v2.get(l), PRECISION);
                }
            }
        }

        // After the loops v1 holds the last pass's size-65 values; this 33-entry copy (indices 0
        // to 32) is the source for the calls that must fail.
        Vector v2 = v1.getSubVector(0, 32);

        try{
            v1.setSubVector(0, nullVector);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.setSubVector(-1, v2);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            // Offset 40 with 33 entries would need indices up to 72 on a 65-entry vector, so this
            // must throw.
            v1.setSubVector(40, v2);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        // Same sequence on SparseVector; the sources are sparse as well, so both operands of
        // setSubVector are sparse here.
        v1 = new SparseVector(65);
        for (int i = 0; i < doubleValues.length; i++) {
            v1.set(i, doubleValues[i]);
        }

        for (int i = 1; i <= doubleValues.length; i++) {
            v2 = new SparseVector(i);
            for (int j = 0; j < v2.getDimension(); j++) {
                v2.set(j, i + Math.exp(Math.sin(j)));
            }

            // Try to set this subVector from zero up to the end with this size.
            for (int k = 0; k <= doubleValues.length - i; k++) {
                v1.setSubVector(k, v2);

                Vector v3 = v1.getSubVector(k, k + i - 1);
                assertTrue(v3.getDimension() == v2.getDimension());

                for (int l = 0; l < v3.getDimension(); l++) {
                    assertEquals(v3.get(l), v2.get(l), PRECISION);
                }
            }
        }

        v2 = v1.getSubVector(0, 32);

        try{
            v1.setSubVector(0, nullVector);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.setSubVector(-1, v2);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }

        try{
            v1.setSubVector(40, v2);
            fail("Should have thrown an exception.");
        } catch (Exception e) { }
    }

    // ====================
    // 'normX' functions tests
    // ====================

    @Test
    public void testNorm1 () {
        // Vector math...
        DenseVector dm1 = new DenseVector(41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79);
        // Fixed data shared by the norm tests, 35 integers and 20 decimals; for the integers the
        // sum of absolute values is 41 + 58 + 90 + ... + 79 = 2187.
        DenseVector dm2 = new DenseVector(2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455);

        // norm1 is the sum of absolute entries, so signs must be dropped; the decimal set is
        // expected to give 44.2953731.
        assertEquals(2187, dm1.norm1(), PRECISION);
        assertEquals(44.2953731, dm2.norm1(), PRECISION);

        // SparseVector built from the same entries must give the same norms as the dense form.
        SparseVector sv1 = new SparseVector(new double[]{41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
        SparseVector sv2 = new SparseVector(new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});

        assertEquals(2187, sv1.norm1(), PRECISION);
        assertEquals(44.2953731, sv2.norm1(), PRECISION);

        double[] d1 = {41, -58};
        double[] d2 = {2.987386259, -8.330856852};
        Float2 f2_1 = new Float2(d1);
        Float2 f2_2 = new Float2(d2);

        // For the fixed-size types the reference is a DenseVector with the same entries rather
        // than a literal, e.g. {41, -58} gives 99 from both.
        Vector tmpV_1 = new DenseVector(d1);
        Vector tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.norm1(), f2_1.norm1(), PRECISION);
        assertEquals(tmpV_2.norm1(), f2_2.norm1(), PRECISION);

        // Three entries give 41 + 58 + 90 = 189; the four-entry set below adds 53 for 242.
        d1 = new double[]{41, -58, -90};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412};
        Float3 f3_1 = new Float3(d1);
        Float3 f3_2 = new Float3(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.norm1(), f3_1.norm1(), PRECISION);
        assertEquals(tmpV_2.norm1(), f3_2.norm1(), PRECISION);

        d1 = new double[]{41, -58, -90, 53};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967};
        Float4 f4_1 = new Float4(d1);
        Float4 f4_2 = new Float4(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.norm1(), f4_1.norm1(), PRECISION);
        assertEquals(tmpV_2.norm1(), f4_2.norm1(), PRECISION);
    }

    @Test
    public void testNorm2 () {
        // Vector math...
        DenseVector dm1 = new DenseVector(41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79);
        DenseVector dm2 = new DenseVector(2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455);

        // norm2 is the square root of the sum of squares; the integer squares sum to 160639,
        // starting 1681 + 3364 + 8100 for 41, -58 and -90.
        assertEquals(Math.sqrt(160639), dm1.norm2(), PRECISION);
        assertEquals(14.93920468, dm2.norm2(), PRECISION);

        SparseVector sv1 = new SparseVector(new double[]{41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
        SparseVector sv2 = new SparseVector(new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});

        assertEquals(Math.sqrt(160639), sv1.norm2(), PRECISION);
        assertEquals(14.93920468, sv2.norm2(), PRECISION);

        double[] d1 = {41, -58};
        double[] d2 = {2.987386259, -8.330856852};
        Float2 f2_1 = new Float2(d1);
        Float2 f2_2 = new Float2(d2);

        Vector tmpV_1 = new DenseVector(d1);
        Vector tmpV_2 = new DenseVector(d2);

        // For {41, -58} both sides should be sqrt(1681 + 3364) = sqrt(5045), about 71.03.
        assertEquals(tmpV_1.norm2(), f2_1.norm2(), PRECISION);
        assertEquals(tmpV_2.norm2(), f2_2.norm2(), PRECISION);

        d1 = new double[]{41, -58, -90};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412};
        Float3 f3_1 = new Float3(d1);
        Float3 f3_2 = new Float3(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.norm2(), f3_1.norm2(), PRECISION);
        assertEquals(tmpV_2.norm2(), f3_2.norm2(), PRECISION);

        d1 = new double[]{41, -58, -90, 53};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967};
        Float4 f4_1 = new Float4(d1);
        Float4 f4_2 = new Float4(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.norm2(), f4_1.norm2(), PRECISION);
        assertEquals(tmpV_2.norm2(), f4_2.norm2(), PRECISION);
    }

    @Test
    public void testNormInf () {
        // Vector math...
        DenseVector dm1 = new DenseVector(41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79);
        DenseVector dm2 = new DenseVector(2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455);

        // normInf is the largest absolute entry: here |-99| = 99, so returning the largest signed
        // value, 94, would fail; likewise 8.330856852 comes from the negative entry -8.330856852.
        assertEquals(99, dm1.normInf(), PRECISION);
        assertEquals(8.330856852, dm2.normInf(), PRECISION);

        SparseVector sv1 = new SparseVector(new double[]{41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79});
        SparseVector sv2 = new SparseVector(new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455});

        assertEquals(99, sv1.normInf(), PRECISION);
        assertEquals(8.330856852, sv2.normInf(), PRECISION);

        double[] d1 = {41, -58};
        double[] d2 = {2.987386259, -8.330856852};
        Float2 f2_1 = new Float2(d1);
        Float2 f2_2 = new Float2(d2);

        Vector tmpV_1 = new DenseVector(d1);
        Vector tmpV_2 = new DenseVector(d2);

        // {41, -58} gives 58, again from a negative entry.
        assertEquals(tmpV_1.normInf(), f2_1.normInf(), PRECISION);
        assertEquals(tmpV_2.normInf(), f2_2.normInf(), PRECISION);

        d1 = new double[]{41, -58, -90};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412};
        Float3 f3_1 = new Float3(d1);
        Float3 f3_2 = new Float3(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        // {41, -58, -90} gives 90, and adding 53 below leaves it at 90.
        assertEquals(tmpV_1.normInf(), f3_1.normInf(), PRECISION);
        assertEquals(tmpV_2.normInf(), f3_2.normInf(), PRECISION);

        d1 = new double[]{41, -58, -90, 53};
        d2 = new double[]{2.987386259, -8.330856852, 1.995200412, 0.4311581967};
        Float4 f4_1 = new Float4(d1);
        Float4 f4_2 = new Float4(d2);

        tmpV_1 = new DenseVector(d1);
        tmpV_2 = new DenseVector(d2);

        assertEquals(tmpV_1.normInf(), f4_1.normInf(), PRECISION);
        assertEquals(tmpV_2.normInf(), f4_2.normInf(), PRECISION);
    }

    // ====================
    // Vector Operations
    // ====================

    @Test
    public void testNormalize () {
        //normalize()
        double[] dm = {41, -58, -90, 53, -1, 94, 83, -86, 23, -84, 19, -50, 88, -53, 85, 49, 78, 17, 72, -99, -85, -86, 30, 80, 72, 66, -29, -91, -53, -19, -47, 68, -72, -87, 79};
        double[] dm2 = {2.987386259, -8.330856852, 1.995200412, 0.4311581967, 0.1155485458, 1.078183805, -2.086613531, -0.8257740092, 0.6112736882, -3.88059631, 0.1065878721, 1.244270058, 2.987386259, -0.1065878721, -0.6738001006, 0.6483608275, 0.6998536538, -7.750470906, -0.9357524721, -6.799711455};

        Vector tmpV = new DenseVector(dm);
        // normalize is called only for its effect on tmpV, with any return value ignored, so the
        // check needs tmpV itself scaled; the integer set starts at norm2 sqrt(160639), about
        // 400.8, and must end at 1.
        tmpV.normalize();
        assertEquals(1, tmpV.norm2(), PRECISION);

        tmpV = new DenseVector(dm2);
        tmpV.normalize();
        assertEquals(1, tmpV.norm2(), PRECISION);

        // Same check on SparseVector for both data sets.
        tmpV = new SparseVector(dm);
        tmpV.normalize();
        assertEquals(1, tmpV.norm2(), PRECISION);

        tmpV = new SparseVector(dm2);
        tmpV.normalize();
        assertEquals(1, tmpV.norm2(), PRECISION);
    }

    @Test
    public void testAdd () {
        // VECTOR
        double[] dm = new double[101];
        // Operand data as in testGet_Set; the fixed-size vectors take only the first 2 to 4
        // values.
        for (int i = 0; i < dm.length; i++) {
            dm[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
        }

        // VECTOR
        double[] secondDM = new double[101];
        for (int i = 0; i < secondDM.length; i++) {
            secondDM[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
        }

        // Two lists of matching types and dimensions, so each add(Vector) pairs like with like,
        // e.g. Float3 with Float3.
        Vector[] vectorListA = new Vector[5];
        vectorListA[0] = new Float2();
        vectorListA[1] = new Float3();
        vectorListA[2] = new Float4();
        vectorListA[3] = new DenseVector(101);
        vectorListA[4] = new SparseVector(101);

        Vector[] vectorListB = new Vector[5];
        vectorListB[0] = new Float2();
        vectorListB[1] = new Float3();
        vectorListB[2] = new Float4();
        vectorListB[3] = new DenseVector(101);
        vectorListB[4] = new SparseVector(101);

        for (int v = 0; v < vectorListA.length; v++) {
            Vector vA = vectorListA[v];
            for (int i = 0; i < vA.getDimension(); i++) {
                vA.set(i, dm[i]);
            }

            Vector vB = vectorListB[v];
            for (int i = 0; i < vB.getDimension(); i++) {
                vB.set(i, dm[i]);
            }

            //adding a scalar.
            Vector result1 = vA.add(Math.PI);
            // The expectation reads vA after the call, so it holds only if add leaves vA's entries
            // as they were and returns the sums separately; a result that aliased an updated vA
            // would be off by pi.
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vA.get(i) + Math.PI, result1.get(i), PRECISION);
            }

            // Same scalar check on the second operand, this time with e, about 2.718.
            result1 = vB.add(Math.E);
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vB.get(i) + Math.E, result1.get(i), PRECISION);
            }

            //adding another vector
            result1 = vA.add(vB);
            // Element-wise sum; both operands hold the same dm values, so each expected entry is 2
            // * dm[i], e.g. about 3.84 at index 1.
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vA.get(i) + vB.get(i), result1.get(i), PRECISION);
            }
        }


    }

    /**
     * Mirrors testAdd with subtract: scalar subtraction and element-wise difference over all five
     * types.
     */
    @Test
    public void testSubtractDouble () {
        // VECTOR
        double[] dm = new double[101];
        for (int i = 0; i < dm.length; i++) {
            dm[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
        }

        // VECTOR
        double[] secondDM = new double[101];
        for (int i = 0; i < secondDM.length; i++) {
            secondDM[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
        }

        Vector[] vectorListA = new Vector[5];
        vectorListA[0] = new Float2();
        vectorListA[1] = new Float3();
        vectorListA[2] = new Float4();
        vectorListA[3] = new DenseVector(101);
        vectorListA[4] = new SparseVector(101);

        Vector[] vectorListB = new Vector[5];
        vectorListB[0] = new Float2();
        vectorListB[1] = new Float3();
        vectorListB[2] = new Float4();
        vectorListB[3] = new DenseVector(101);
        vectorListB[4] = new SparseVector(101);

        for (int v = 0; v < vectorListA.length; v++) {
            Vector vA = vectorListA[v];
            for (int i = 0; i < vA.getDimension(); i++) {
                vA.set(i, dm[i]);
            }

            Vector vB = vectorListB[v];
            for (int i = 0; i < vB.getDimension(); i++) {
                vB.set(i, dm[i]);
            }

            //subtracting a scalar.
            Vector result1 = vA.subtract(Math.PI);
            // As with add, vA is read after the call, so subtract must not leave the difference in
            // vA.
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vA.get(i) - Math.PI, result1.get(i), PRECISION);
            }

            result1 = vB.subtract(Math.E);
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vB.get(i) - Math.E, result1.get(i), PRECISION);
            }

            //subtracting another vector
            result1 = vA.subtract(vB);
            // Both operands hold the same values, so every expected difference is 0.
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vA.get(i) - vB.get(i), result1.get(i), PRECISION);
            }
        }
    }

    @Test
    public void testMultiplyDouble () {
        // VECTOR
        double[] dm = new double[101];
        for (int i = 0; i < dm.length; i++) {
            dm[i] = Math.tan(Math.sin(i)) * Math.exp(Math.cos(i));
        }

        // VECTOR
        double[] secondDM = new double[101];
        for (int i = 0; i < secondDM.length; i++) {
            secondDM[i] = Math.exp(Math.cos(i)) * Math.tan(Math.sin(i));
        }

        Vector[] vectorListA = new Vector[5];
        vectorListA[0] = new Float2();
        vectorListA[1] = new Float3();
        vectorListA[2] = new Float4();
        vectorListA[3] = new DenseVector(101);
        vectorListA[4] = new SparseVector(101);

        Vector[] vectorListB = new Vector[5];
        vectorListB[0] = new Float2();
        vectorListB[1] = new Float3();
        vectorListB[2] = new Float4();
        vectorListB[3] = new DenseVector(101);
        vectorListB[4] = new SparseVector(101);

        for (int v = 0; v < vectorListA.length; v++) {
            Vector vA = vectorListA[v];
            for (int i = 0; i < vA.getDimension(); i++) {
                vA.set(i, dm[i]);
            }

            Vector vB = vectorListB[v];
            for (int i = 0; i < vB.getDimension(); i++) {
                vB.set(i, dm[i]);
            }

            //multiplying a scalar.
            Vector result1 = vA.multiply(Math.PI);
            // Scalar multiply must scale each entry by pi, e.g. index 1 gives about 1.919 * 3.1416
            // = 6.03, and vA must keep its own values for this comparison.
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vA.get(i) * Math.PI, result1.get(i), PRECISION);
            }

            result1 = vB.multiply(Math.E);
            for(int i = 0; i < result1.getDimension(); i++) {
                assertEquals(vB.get(i) * Math.E, result1.get(i), PRECISION);
            }

            //dot product
            double result2 = 0;
            // multiply with a Vector argument returns a double, the dot product, not a vector.
            result2 = vA.multiply(vB);
            double secondTry = 0;
            // Reference dot product over the shorter length; the dimensions are equal here, so it
            // covers every index, e.g. for Float2 it is dm[0]^2 + dm[1]^2 = 0 + 1.919^2, about
            // 3.68.
            for(int i = 0; i < Math.min(vA.getDimension(), vB.getDimension()); i++) {
                secondTry = secondTry + vA.get(i) * vB.get(i);
            }
            assertEquals(secondTry, result2, PRECISION);
        }
    }

    @Test
    public void testToString () {
        // toString
        assertEquals("[41.0, -58.0]", (new Float2(new double[]{41, -58})).toString());
        // Every type prints square brackets with entries separated by a comma and a space, each in
        // Java's double format, so 41 prints as 41.0.
        assertEquals("[41.0, -58.0, -90.0]", (new Float3(new double[]{41, -58, -90})).toString());
        assertEquals("[41.0, -58.0, -90.0, 53.0]", (new Float4(new double[]{41, -58, -90, 53})).toString());
        // Four int arguments become entries here, as in the norm tests, not a dimension.
        assertEquals("[41.0, -58.0, -90.0, 53.0]", (new DenseVector(41, -58, -90, 53)).toString());
        // The sparse type must list every entry in index order, in the same format as the dense
        // one.
        assertEquals("[41.0, -58.0, -90.0, 53.0]", (new SparseVector(new double[]{41, -58, -90, 53})).toString());
    }
}
