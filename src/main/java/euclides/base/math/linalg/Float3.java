/*
 * A fixed three-component vector held in three float fields, serving VectorImplementation in the
 * same way as the two-component type. Every write narrows to float and every read widens back to
 * double. Index 0, 1 and 2 map to x, y and z through a range check and a switch.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

public class Float3 extends VectorImplementation<Float3> implements Serializable {

	public static final long serialVersionUID = 20131031L;
	
	protected final static int SIZE = 3;
	
	/**
	 * m0, m1 and m2 hold x, y and z, indices 0 to 2.
	 */
	protected float m0, m1, m2;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Float3 create() {
		return new Float3();
	}
	
	/**
	 * Construcotr
	 */
	public Float3() {
		this.m0 = 0.0f;
		this.m1 = 0.0f;
		this.m2 = 0.0f;
	}
	
	/**
	 * Constructor
	 */
	public Float3(Vector vector) {
		Check.nonNull(vector);
		// The source must have exactly three components; no padding or truncation is done.
		Check.intValue(vector.getDimension(), SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			this.set(i, vector.get(i));
		}		
		
	}
	
	/**
	 * Constructor
	 */
	public Float3(double[] v) {
		Check.nonNull(v);
		Check.intValue(v.length, SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			// Each value goes through set, so it is narrowed to float like every other write.
			this.set(i, v[i]);
		}
	}
	
	/**
	 * Constructor
	 */
	public Float3(float[] v) {
		Check.nonNull(v);
		Check.intValue(v.length, SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			this.set(i, v[i]);
		}		
	}
	
	/**
	 * Constructor
	 */
	public Float3(float x, float y, float z) {
		this.m0 = x;
		this.m1 = y;
		this.m2 = z;
	}	
	
	/**
	 * Constructor
	 */
	public Float3(double x, double y, double z) {
		this.m0 = (float) x;
		this.m1 = (float) y;
		this.m2 = (float) z;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDimension() {
		return SIZE;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public double get(int i) {
        Check.intRange(i, 0, SIZE-1);
        // This stays 0.0 only in the default branch, which the range check makes unreachable.
        double result = 0.0;
        switch(i) {
            case 0:
                result = this.m0;
                break;
            case 1:
                result = this.m1;
                break;
            case 2:
                result = this.m2;
                break;
            default:
            	Check.warning("internal error");
        }
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void set(int i, double value) {
        Check.intRange(i, 0, SIZE-1);
        switch(i) {
            case 0:
                // Narrowing to float here is why a read returns only float precision.
                this.m0 = (float) value;
                break;
            case 1:
                this.m1 = (float) value;
                break;
            case 2:
                this.m2 = (float) value;
                break;
            default:
            	Check.warning("internal error");
        }
    }
    
    /**
     * set
     */
    public void set(double x, double y, double z) {
    	// This writes all three components at once without any index check, each narrowed to
    	// float.
    	this.m0 = (float) x;
    	this.m1 = (float) y;
    	this.m2 = (float) z;
    }
    
    /**
     * x
     */
    public double x() { return this.m0; }

    /**
     * y
     */
    public double y() { return this.m1; }

    /**
     * z
     */
    public double z() { return this.m2; }    
    
    
}
