/*
 * A fixed two-component vector held in two float fields and used through VectorImplementation.
 * Each write that takes a double, whether by constructor, set or the two-argument set, narrows it
 * to float. Reads widen the stored float back to double, so values keep only float precision.
 * Indexed access maps 0 to x and 1 to y through a switch after a range check.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

public class Float2 extends VectorImplementation<Float2> implements Serializable {

	public static final long serialVersionUID = 20131031L;
	
	protected final static int SIZE = 2;
	
	/**
	 * m0 holds x (index 0) and m1 holds y (index 1).
	 */
	protected float m0, m1;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Float2 create() {
		return new Float2();
	}
	
	/**
	 * Construcotr
	 */
	public Float2() {
		this.m0 = 0.0f;
		this.m1 = 0.0f;
	}
	
	/**
	 * Constructor
	 */
	public Float2(Vector vector) {
		Check.nonNull(vector);
		// The source must have exactly two components; a longer or shorter vector is not truncated
		// or padded.
		Check.intValue(vector.getDimension(), SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			this.set(i, vector.get(i));
		}		
		
	}
	
	/**
	 * Constructor
	 */
	public Float2(double[] v) {
		Check.nonNull(v);
		Check.intValue(v.length, SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			// Going through set applies the same float narrowing as every other write.
			this.set(i, v[i]);
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2(float[] v) {
		Check.nonNull(v);
		Check.intValue(v.length, SIZE);
		for ( int i=0 ; i<SIZE ; i++ ) {
			this.set(i, v[i]);
		}		
	}
	
	/**
	 * Constructor
	 */
	public Float2(float x, float y) {
		this.m0 = x;
		this.m1 = y;
	}	
	
	/**
	 * Constructor
	 */
	public Float2(double x, double y) {
		this.m0 = (float) x;
		this.m1 = (float) y;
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
        // The switch's default branch is never reached after the range check, so result stays 0.0
        // only in that branch.
        double result = 0.0;
        switch(i) {
            case 0:
                result = this.m0;
                break;
            case 1:
                result = this.m1;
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
                // The cast drops precision: 0.1 comes back from get as the float nearest 0.1, not
                // the exact double 0.1.
                this.m0 = (float) value;
                break;
            case 1:
                this.m1 = (float) value;
                break;
            default:
            	Check.warning("internal error");
        }
    }
    
    /**
     * set
     */
    public void set(double x, double y) {
    	// There is no index here, so no range check is needed; both values are narrowed to float.
    	this.m0 = (float) x;
    	this.m1 = (float) y;
    }
    
    /**
     * x
     */
    public double x() { return this.m0; }

    /**
     * y
     */
    public double y() { return this.m1; }
    
}
