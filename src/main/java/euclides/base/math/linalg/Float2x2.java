/*
 * A 2x2 matrix kept in four float fields, row-major, that plugs into MatrixImplementation through
 * get, set, the dimensions and create. Arithmetic, inverse, opposite and transpose return new
 * instances, while scale changes this one in place. The array and Matrix constructors first zero
 * every entry, then copy what they can, swallowing any exception from a source that is too small.
 * The norms and determinant are written out in closed form for two by two.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

public class Float2x2 extends MatrixImplementation<Float2x2> implements Serializable {

	public static final long serialVersionUID = 20131031L;
	
	protected final static int SIZE = 2;
		
	/**
	 * The name elemRC holds row R and column C: elem01 is row 0, column 1.
	 */
	protected float elem00, elem01;
	protected float elem10, elem11;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Float2x2 create() {
		return new Float2x2();
	}
	
	/**
	 * Constructor
	 */
	public Float2x2() {
		this.elem00 = 0;
		this.elem01 = 0;
		this.elem10 = 0;
		this.elem11 = 0;
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(Matrix m) {
		this();
		Check.nonNull(m);
		for ( int i=0 ; i<SIZE ; i++ ) {
			for ( int j=0 ; j<SIZE ; j++ ) {
				// A read that throws, such as one past the end of a smaller source, is ignored,
				// and that entry stays at the zero set by this().
				try {
					this.set(i, j, m.get(i,j));
				} catch (Exception e) { }
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(double[][] m) {
		this();
		Check.nonNull(m);
		for ( int i=0 ; i<SIZE ; i++ ) {
			for ( int j=0 ; j<SIZE ; j++ ) {
				try {
					this.set(i, j, m[i][j]);
				} catch (Exception e) { }				
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(float[][] m) {
		this();
		Check.nonNull(m);
		for ( int i=0 ; i<SIZE ; i++ ) {
			for ( int j=0 ; j<SIZE ; j++ ) {
				try {
					this.set(i, j, m[i][j]);
				} catch (Exception e) { }				
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(double[] x) {
		this();
		Check.nonNull(x);
		int position = 0;
		for ( int j=0 ; j<SIZE ; j++ ) {
			for ( int i=0 ; i<SIZE ; i++ ) {
				try {
					// The flat array is read row by row: x[0] goes to elem00, x[1] to elem01, x[2]
					// to elem10 and x[3] to elem11. A shorter array leaves the remaining entries
					// at zero.
					this.set(j, i, x[position]);
				} catch (Exception e) { }
				position++;
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(float[] x) {
		this();
		Check.nonNull(x);
		int position = 0;
		for ( int j=0 ; j<SIZE ; j++ ) {
			for ( int i=0 ; i<SIZE ; i++ ) {
				try {
					this.set(j, i, x[position]);
				} catch (Exception e) { }
				position++;
			}
		}
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(float m00, float m01, float m10, float m11) {
		this();
		this.elem00 = m00;
		this.elem01 = m01;
		this.elem10 = m10;
		this.elem11 = m11;
	}
	
	/**
	 * Constructor
	 */
	public Float2x2(double m00, double m01, double m10, double m11) {
		this();
		this.elem00 = (float) m00;
		this.elem01 = (float) m01;
		this.elem10 = (float) m10;
		this.elem11 = (float) m11;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnDimension() {
		return SIZE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowDimension() {
		return SIZE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double get(int i, int j) {
		Check.intRange(i, 0, SIZE-1);
		Check.intRange(j, 0, SIZE-1);
		
		// This is the row-major slot: (1, 0) maps to 1·2+0 = 2, which is elem10.
		int index = i * SIZE + j;
		double result = 0.0;
		
        switch(index) {
            case 0:
            	result = this.elem00;
                break;
            case 1:
            	result = this.elem01;
                break;
            case 2:
            	result = this.elem10;
                break;
            case 3:
            	result = this.elem11;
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
	public void set(int i, int j, double value) {
		Check.intRange(i, 0, SIZE-1);
		Check.intRange(j, 0, SIZE-1);
		
		int index = i * SIZE + j;
		
        switch(index) {
            case 0:
            	this.elem00 = (float) value;
                break;
            case 1:
            	this.elem01 = (float) value;
                break;
            case 2:
            	this.elem10 = (float) value;
                break;
            case 3:
            	this.elem11 = (float) value;
                break;
            default:
            	Check.warning("internal error");
        }
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Float2x2 add(double value) {
		// Each sum is done in double and narrowed back to float by the double constructor.
		return new Float2x2(
				this.elem00 + value, 
				this.elem01 + value, 
				this.elem10 + value, 
				this.elem11 + value
				);		
	}
	
	/**
	 * add
	 */
	public Float2x2 add(Float2x2 m) {
		return new Float2x2(
				this.elem00 + m.elem00, 
				this.elem01 + m.elem01, 
				this.elem10 + m.elem10, 
				this.elem11 + m.elem11
				);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Float2x2 subtract(double value) {
		return new Float2x2(
				this.elem00 - value, 
				this.elem01 - value, 
				this.elem10 - value, 
				this.elem11 - value
				);		
	}
	
	/**
	 * subtract
	 */
	public Float2x2 subtract(Float2x2 m) {
		return new Float2x2(
				this.elem00 - m.elem00, 
				this.elem01 - m.elem01, 
				this.elem10 - m.elem10, 
				this.elem11 - m.elem11
				);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Float2x2 multiply(double value) {
		return new Float2x2(
				this.elem00 * value, 
				this.elem01 * value, 
				this.elem10 * value, 
				this.elem11 * value
				);
	}
	
	/**
	 * multiply
	 */
	public Float2 multiply(Float2 v) {
		// Each result component is a row times the vector: [[1,2],[3,4]] times (5,6) gives (17,
		// 39).
		return new Float2(
				this.elem00 * v.x() + this.elem01 * v.y(),
				this.elem10 * v.x() + this.elem11 * v.y()
				);
	}
	
	/**
	 * multiply
	 */
	public Float2x2 multiply(Float2x2 m) {
		// Entry (r, c) is row r of this times column c of m.
		return new Float2x2(
				this.elem00 * m.elem00 + this.elem01 * m.elem10, 
				this.elem00 * m.elem01 + this.elem01 * m.elem11, 
				this.elem10 * m.elem00 + this.elem11 * m.elem10, 
				this.elem10 * m.elem01 + this.elem11 * m.elem11
				);		
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public Float2x2 inverse() {
        // The inverse is the adjugate divided by the determinant: [[4,7],[2,6]] has determinant 10
        // and gives [[0.6,-0.7],[-0.2,0.4]]. With a zero determinant, floating-point division
        // yields infinite or NaN entries rather than an exception.
        double t4 =  1.0f / (this.elem00 * this.elem11 - this.elem01 * this.elem10);
        return new Float2x2(
        		+ this.elem11 * t4,
        		- this.elem01 * t4,
        		- this.elem10 * t4,
        		+ this.elem00 * t4
        );
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Float2x2 opposite() {
		return new Float2x2(
				- this.elem00, 
				- this.elem01, 
				- this.elem10, 
				- this.elem11
				);
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Float2x2 transpose() {
		return new Float2x2(
				this.elem00, 
				this.elem10, 
				this.elem01, 
				this.elem11
				);		
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void scale(double value) {
		// Unlike the other operations this one changes this matrix; each product is narrowed back
		// to float.
		this.elem00 = (float) (this.elem00 * value);
		this.elem01 = (float) (this.elem01 * value);
		this.elem10 = (float) (this.elem10 * value);
		this.elem11 = (float) (this.elem11 * value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double condition() {
		// The condition number is the spectral norm of the matrix times that of its inverse, so it
		// inherits the inverse's behaviour when the determinant is zero.
		return this.norm2() * this.inverse().norm2();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double determinant() {
		return this.elem00 * this.elem11 - this.elem01 * this.elem10;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double norm1() {
		// The 1-norm is the largest absolute column sum: [[1,-2],[3,4]] has column sums 4 and 6,
		// so it gives 6.
		return Math.max(Math.abs(this.elem00) + Math.abs(this.elem10), Math.abs(this.elem01) + Math.abs(this.elem11));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double norm2() {
		// The largest singular value comes from the eigenvalues of AᵀA, (S ± √(S² − 4·det²))/2,
		// where S is the sum of squared entries.
		double t1 = this.elem00 * this.elem00;
		double t2 = this.elem10 * this.elem10;
		double t3 = this.elem11 * this.elem11;
		double t4 = this.elem01 * this.elem01;
		double t5 = t1*t1;
		double t12 = t2*t2;
		double t17 = t3*t3;
		double t20 = t4*t4;
		
		// t25 expands S² − 4·det². For diag(3, 4): S = 25 and det = 12, so t25 = 625 − 576 = 49.
		double t25 = t5 + 2.0*t2*t1 - 2.0*t3*t1 + 2.0*t4*t1 + t12 + 2.0*t2*t3 - 2.0*t2*t4 + 
				t17 + 2.0*t3*t4 + t20 + 8.0*this.elem00*this.elem10*this.elem01*this.elem11;
		
		double t26 = Math.sqrt(t25);
		
		double t28 = Math.abs(t1/2.0 + t2/2.0 + t3/2.0 + t4/2.0 - t26/2.0);
		double t30 = Math.abs(t1/2.0 + t2/2.0 + t3/2.0 + t4/2.0 + t26/2.0);
		
		// The larger eigenvalue is kept. For diag(3, 4) it is (25+7)/2 = 16, and its square root
		// gives the norm 4.
		double t31 = (t28 > t30) ? t28 : t30;
		
		double t32 = Math.sqrt(t31);
		
		return t32;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double normF() {
		// The Frobenius norm is the square root of the sum of squared entries.
		return Math.sqrt(this.elem00 * this.elem00 + this.elem10 * this.elem10 +
						this.elem01 * this.elem01 + this.elem11 * this.elem11);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double normInf() {
		// The infinity norm is the largest absolute row sum: [[1,-2],[3,4]] has row sums 3 and 7,
		// so it gives 7.
		return Math.max(Math.abs(this.elem00) + Math.abs(this.elem01), Math.abs(this.elem10) + Math.abs(this.elem11));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double trace() {
		return this.elem00 + this.elem11;
	}
	
}
