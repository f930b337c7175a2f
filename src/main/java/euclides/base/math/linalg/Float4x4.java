/*
 * Stores a 4x4 matrix of single-precision floats in sixteen named fields and implements the matrix
 * operations on them directly, without arrays or loops. Field elemRC holds row R, column C, and
 * get and set reach a field through the index R*4+C. Constructors fill the fields from another
 * Matrix, from 2D or row-major 1D arrays, or from sixteen row-major arguments; the Matrix and
 * array ones leave an entry at zero when reading it fails. add, subtract, multiply, opposite,
 * transpose and inverse return new instances built through the sixteen-argument constructors,
 * while set and scale change this instance in place. Intermediate results are often doubles, but
 * every stored value is narrowed to float.
 */
package euclides.base.math.linalg;

import euclides.base.Check;

import java.io.Serializable;

public class Float4x4 extends MatrixImplementation<Float4x4> implements Serializable 
{
	/**
	 * Fixed serialization version; Java deserialization rejects streams written with a different
	 * value, so it should change only when the serialized form becomes incompatible.
	 */
	public static final long serialVersionUID = 20131031L;

	/**
	 * Row and column count; also the upper bound of the copy loops in the constructors and of the
	 * index checks in get and set.
	 */
	protected static final int SIZE = 4;

	/**
	 * Row-major storage: elemRC is row R, column C, both counted from 0, matching the R*4+C
	 * mapping in get and set. All sixteen start at zero, so any entry a constructor does not write
	 * stays zero.
	 */
	protected float elem00 = 0.0f;
    protected float elem01 = 0.0f;
    protected float elem02 = 0.0f;
    protected float elem03 = 0.0f;
    protected float elem10 = 0.0f;
    protected float elem11 = 0.0f;
    protected float elem12 = 0.0f;
    protected float elem13 = 0.0f;
    protected float elem20 = 0.0f;
    protected float elem21 = 0.0f;
    protected float elem22 = 0.0f;
    protected float elem23 = 0.0f;
    protected float elem30 = 0.0f;
    protected float elem31 = 0.0f;
    protected float elem32 = 0.0f;
    protected float elem33 = 0.0f;
    
    /**
     * Returns a new all-zero matrix of this concrete type.
     */
    @Override
    protected Float4x4 create()
    {
    	return new Float4x4();
    }

	/**
	 * Creates the zero matrix; every other constructor starts here through this().
	 */
	public Float4x4() 
	{
		super();
	}

	/**
	 * Copies entry (i,j) of the given matrix for each i and j in 0..3, so rows or columns past
	 * index 3 of a larger source are ignored. An exception from reading or storing one cell is
	 * caught and that cell keeps its zero, and the copy goes on with the remaining cells.
	 */
	public Float4x4(Matrix matrix) 
	{
		this();
		Check.nonNull(matrix);
		for (int i=0; i<SIZE; i++)
		{
			for (int j=0; j<SIZE; j++)
			{
				try
				{
					set(i, j, matrix.get(i,j));
				}
				catch (Exception e)
				{
					continue;
				}
			}
		}
	}
	
	/**
	 * Reads values[i][j] as row i, column j and narrows each to float. A short or ragged array
	 * only leaves its missing cells at zero: for a 3x3 array, row 3 and column 3 stay zero,
	 * because each failed access is caught per cell.
	 */
	public Float4x4 (double[][] values)
	{
		this();
		Check.nonNull(values);
		for (int i=0; i<SIZE; i++)
		{
			for (int j=0; j<SIZE; j++)
			{
				try
				{
					set(i, j, values[i][j]);
				}
				catch (Exception e)
				{
					continue;
				}
			}
		}
	}
	
	/**
	 * Same filling rule as the double[][] constructor; a float widened for set and narrowed back
	 * is stored exactly.
	 */
	public Float4x4 (float[][] values)
	{
		this();
		Check.nonNull(values);
		for (int i=0; i<SIZE; i++)
		{
			for (int j=0; j<SIZE; j++)
			{
				try
				{
					set(i, j, values[i][j]);
				}
				catch (Exception e)
				{
					continue;
				}
			}
		}
	}
	
	/**
	 * Reads values in row-major order: the outer loop j picks the row and the inner loop i the
	 * column, so values[position] with position = 4*j + i lands in row j, column i; for example
	 * values[6] goes to row 1, column 2. Arrays shorter than 16 leave the remaining cells at zero,
	 * and entries past index 15 are ignored.
	 */
	public Float4x4 (double[] values)
	{
		this();
		Check.nonNull(values);
		int position = 0;
		for (int j=0; j<SIZE; j++)
		{
			for (int i=0; i<SIZE; i++)
			{
				try
				{
					set(j, i, values[position]);
				}
				catch (Exception e)
				{
					
				}
				// Advanced outside the try so that a failed cell still uses up its array slot and
				// later values keep their positions.
				position++;
			}
		}
	}
	
	/**
	 * Same row-major filling as the double[] constructor; for example values[3] goes to row 0,
	 * column 3 and values[12] to row 3, column 0.
	 */
	public Float4x4 (float[] values)
	{
		this();
		Check.nonNull(values);
		int position = 0;
		for (int j=0; j<SIZE; j++)
		{
			for (int i=0; i<SIZE; i++)
			{
				try
				{
					set(j, i, values[position]);
				}
				catch (Exception e)
				{
					
				}
				position++;
			}
		}
	}

	/**
	 * Arguments come row by row with 1-based names: mRC becomes elem(R-1)(C-1), so m12 is row 0,
	 * column 1. Operations that work in float pass their sixteen results here in this order.
	 */
	public Float4x4(float m11, float m12, float m13, float m14,
					float m21, float m22, float m23, float m24,
					float m31, float m32, float m33, float m34,
					float m41, float m42, float m43, float m44) 
	{
		this();
		this.elem00 = m11;
		this.elem10 = m21;
		this.elem20 = m31;
		this.elem30 = m41;
		this.elem01 = m12;
		this.elem11 = m22;
		this.elem21 = m32;
		this.elem31 = m42;
		this.elem02 = m13;
		this.elem12 = m23;
		this.elem22 = m33;
		this.elem32 = m43;
		this.elem03 = m14;
		this.elem13 = m24;
		this.elem23 = m34;
		this.elem33 = m44;
	}

	/**
	 * Same row-major order as the float version, with each argument narrowed to float, so a double
	 * beyond float range becomes infinity and fine differences are rounded away. The scalar
	 * operations and inverse, which compute in double, pass their results here.
	 */
	public Float4x4(double m11, double m12, double m13, double m14,
			double m21, double m22, double m23, double m24,
			double m31, double m32, double m33, double m34,
			double m41, double m42, double m43, double m44) 
	{
		this();
		this.elem00 = (float) m11;
		this.elem10 = (float) m21;
		this.elem20 = (float) m31;
		this.elem30 = (float) m41;
		this.elem01 = (float) m12;
		this.elem11 = (float) m22;
		this.elem21 = (float) m32;
		this.elem31 = (float) m42;
		this.elem02 = (float) m13;
		this.elem12 = (float) m23;
		this.elem22 = (float) m33;
		this.elem32 = (float) m43;
		this.elem03 = (float) m14;
		this.elem13 = (float) m24;
		this.elem23 = (float) m34;
		this.elem33 = (float) m44;
	}

	/**
	 * Fixed at 4; the shape of this type never changes.
	 */
	@Override
	public int getColumnDimension() 
	{
		return SIZE;
	}

	/**
	 * Fixed at 4, the same as the column count.
	 */
	@Override
	public int getRowDimension() 
	{
		return SIZE;
	}

	/**
	 * Maps (i,j) to i*4+j and returns the matching field widened to double; for (2,3) the index is
	 * 11, which selects elem23. The default branch leaves the result at 0.0.
	 */
	@Override
	public final double get(int i, int j) 
	{
		Check.intRange(i, 0, SIZE-1);
		Check.intRange(j, 0, SIZE-1);
		int index = i*SIZE + j;
		double result = 0.0;
		switch (index)
		{
		case 0 : result = elem00; break;
		case 1 : result = elem01; break;
		case 2 : result = elem02; break;
		case 3 : result = elem03; break;
		case 4 : result = elem10; break;
		case 5 : result = elem11; break;
		case 6 : result = elem12; break;
		case 7 : result = elem13; break;
		case 8 : result = elem20; break;
		case 9 : result = elem21; break;
		case 10 : result = elem22; break;
		case 11 : result = elem23; break;
		case 12 : result = elem30; break;
		case 13 : result = elem31; break;
		case 14 : result = elem32; break;
		case 15 : result = elem33; break;
		default: Check.warning("internal error"); break;
		}
		return result;
	}

	/**
	 * Uses the same i*4+j mapping as get and narrows the value to float, so a later get may return
	 * a rounded value; for example 0.1 reads back as the float nearest to 0.1.
	 */
	@Override
	public final void set(int i, int j, double value) 
	{
		Check.intRange(i, 0, SIZE-1);
		Check.intRange(j, 0, SIZE-1);
		int index = i*SIZE + j;
		switch (index)
		{
		case 0 : this.elem00 = (float) value; break;
		case 1 : this.elem01 = (float) value; break;
		case 2 : this.elem02 = (float) value; break;
		case 3 : this.elem03 = (float) value; break;
		case 4 : this.elem10 = (float) value; break;
		case 5 : this.elem11 = (float) value; break;
		case 6 : this.elem12 = (float) value; break;
		case 7 : this.elem13 = (float) value; break;
		case 8 : this.elem20 = (float) value; break;
		case 9 : this.elem21 = (float) value; break;
		case 10 : this.elem22 = (float) value; break;
		case 11 : this.elem23 = (float) value; break;
		case 12 : this.elem30 = (float) value; break;
		case 13 : this.elem31 = (float) value; break;
		case 14 : this.elem32 = (float) value; break;
		case 15 : this.elem33 = (float) value; break;
		default: Check.warning("internal error"); break;
		}
	}

	/**
	 * Adds the scalar to every entry. Each float+double sum is computed in double and narrowed
	 * once by the double constructor; the result is a new matrix and this one is unchanged.
	 */
	@Override
	public Float4x4 add(double value) 
	{
		return new Float4x4(this.elem00+value, this.elem01+value, this.elem02+value, this.elem03+value,
							this.elem10+value, this.elem11+value, this.elem12+value, this.elem13+value,
							this.elem20+value, this.elem21+value, this.elem22+value, this.elem23+value,
							this.elem30+value, this.elem31+value, this.elem32+value, this.elem33+value);
	}

	/**
	 * Entry-wise sum, computed in float from the other matrix's fields and returned as a new
	 * matrix; neither operand is changed.
	 */
	public Float4x4 add(Float4x4 matrix)
	{
		return new Float4x4(this.elem00+matrix.elem00, this.elem01+matrix.elem01, this.elem02+matrix.elem02, this.elem03+matrix.elem03,
							this.elem10+matrix.elem10, this.elem11+matrix.elem11, this.elem12+matrix.elem12, this.elem13+matrix.elem13,
							this.elem20+matrix.elem20, this.elem21+matrix.elem21, this.elem22+matrix.elem22, this.elem23+matrix.elem23,
							this.elem30+matrix.elem30, this.elem31+matrix.elem31, this.elem32+matrix.elem32, this.elem33+matrix.elem33);
	}

	/**
	 * Subtracts the scalar from every entry in double, then narrows; for the zero matrix and value
	 * 1 every entry of the result is -1.
	 */
	@Override
	public Float4x4 subtract(double value)
	{
		return new Float4x4(this.elem00-value, this.elem01-value, this.elem02-value, this.elem03-value,
				this.elem10-value, this.elem11-value, this.elem12-value, this.elem13-value,
				this.elem20-value, this.elem21-value, this.elem22-value, this.elem23-value,
				this.elem30-value, this.elem31-value, this.elem32-value, this.elem33-value);
	}

	/**
	 * Entry-wise difference this minus matrix, computed in float and returned as a new matrix.
	 */
	public Float4x4 subtract(Float4x4 matrix)
	{
		return new Float4x4(this.elem00-matrix.elem00, this.elem01-matrix.elem01, this.elem02-matrix.elem02, this.elem03-matrix.elem03,
				this.elem10-matrix.elem10, this.elem11-matrix.elem11, this.elem12-matrix.elem12, this.elem13-matrix.elem13,
				this.elem20-matrix.elem20, this.elem21-matrix.elem21, this.elem22-matrix.elem22, this.elem23-matrix.elem23,
				this.elem30-matrix.elem30, this.elem31-matrix.elem31, this.elem32-matrix.elem32, this.elem33-matrix.elem33);
	}

	/**
	 * Scales every entry into a new matrix; the products are formed in double and narrowed on
	 * construction, and this matrix is left as it was.
	 */
	@Override
	public Float4x4 multiply(double value) 
	{
		return new Float4x4(this.elem00*value, this.elem01*value, this.elem02*value, this.elem03*value,
							this.elem10*value, this.elem11*value, this.elem12*value, this.elem13*value,
							this.elem20*value, this.elem21*value, this.elem22*value, this.elem23*value,
							this.elem30*value, this.elem31*value, this.elem32*value, this.elem33*value);
	}

	/**
	 * Matrix times column vector: component r of the result is row r of this matrix dotted with
	 * (x, y, z, w), taken in that order.
	 */
	public Float4 multiply(Float4 vector)
	{
		return new Float4(this.elem00*vector.x() + this.elem01*vector.y() + this.elem02*vector.z() + this.elem03*vector.w(),
						  this.elem10*vector.x() + this.elem11*vector.y() + this.elem12*vector.z() + this.elem13*vector.w(),
						  this.elem20*vector.x() + this.elem21*vector.y() + this.elem22*vector.z() + this.elem23*vector.w(),
						  this.elem30*vector.x() + this.elem31*vector.y() + this.elem32*vector.z() + this.elem33*vector.w());
	}

	/**
	 * Product this·matrix: entry (r,c) is the sum over k of this(r,k)·matrix(k,c). The order
	 * matters: with column vectors, A.multiply(B) applied to v matches applying B first and then
	 * A.
	 */
	public Float4x4 multiply(Float4x4 matrix)
	{
		return new Float4x4(this.elem00*matrix.elem00 + this.elem01*matrix.elem10 + this.elem02*matrix.elem20 + this.elem03*matrix.elem30,
							this.elem00*matrix.elem01 + this.elem01*matrix.elem11 + this.elem02*matrix.elem21 + this.elem03*matrix.elem31,
							this.elem00*matrix.elem02 + this.elem01*matrix.elem12 + this.elem02*matrix.elem22 + this.elem03*matrix.elem32,
							this.elem00*matrix.elem03 + this.elem01*matrix.elem13 + this.elem02*matrix.elem23 + this.elem03*matrix.elem33,
							
							this.elem10*matrix.elem00 + this.elem11*matrix.elem10 + this.elem12*matrix.elem20 + this.elem13*matrix.elem30,
							this.elem10*matrix.elem01 + this.elem11*matrix.elem11 + this.elem12*matrix.elem21 + this.elem13*matrix.elem31,
							this.elem10*matrix.elem02 + this.elem11*matrix.elem12 + this.elem12*matrix.elem22 + this.elem13*matrix.elem32,
							this.elem10*matrix.elem03 + this.elem11*matrix.elem13 + this.elem12*matrix.elem23 + this.elem13*matrix.elem33,
							
							this.elem20*matrix.elem00 + this.elem21*matrix.elem10 + this.elem22*matrix.elem20 + this.elem23*matrix.elem30,
							this.elem20*matrix.elem01 + this.elem21*matrix.elem11 + this.elem22*matrix.elem21 + this.elem23*matrix.elem31,
							this.elem20*matrix.elem02 + this.elem21*matrix.elem12 + this.elem22*matrix.elem22 + this.elem23*matrix.elem32,
							this.elem20*matrix.elem03 + this.elem21*matrix.elem13 + this.elem22*matrix.elem23 + this.elem23*matrix.elem33,
							
							this.elem30*matrix.elem00 + this.elem31*matrix.elem10 + this.elem32*matrix.elem20 + this.elem33*matrix.elem30,
							this.elem30*matrix.elem01 + this.elem31*matrix.elem11 + this.elem32*matrix.elem21 + this.elem33*matrix.elem31,
							this.elem30*matrix.elem02 + this.elem31*matrix.elem12 + this.elem32*matrix.elem22 + this.elem33*matrix.elem32,
							this.elem30*matrix.elem03 + this.elem31*matrix.elem13 + this.elem32*matrix.elem23 + this.elem33*matrix.elem33);
	}

	// Closed-form inverse: cofactors (adjugate) scaled by the reciprocal of the determinant.
	@Override
	public Float4x4 inverse()
	{
		// Each pairwise product is a float multiplication widened to double; the later
		// combinations of these products run in double.
		final double t14 = this.elem00 * this.elem11;
		final double t15 = this.elem22 * this.elem33;
		final double t17 = this.elem23 * this.elem32;
		final double t19 = this.elem00 * this.elem21;
		final double t20 = this.elem12 * this.elem33;
		final double t22 = this.elem13 * this.elem32;
		final double t24 = this.elem00 * this.elem31;
		final double t25 = this.elem12 * this.elem23;
		final double t27 = this.elem13 * this.elem22;
		final double t29 = this.elem10 * this.elem01;
		final double t32 = this.elem10 * this.elem21;
		final double t33 = this.elem02 * this.elem33;
		final double t35 = this.elem03 * this.elem32;
		final double t37 = this.elem10 * this.elem31;
		final double t38 = this.elem02 * this.elem23;
		final double t40 = this.elem03 * this.elem22;
		// t42 holds the twelve determinant terms whose first factor is elem00 or elem10, and t63
		// holds the twelve led by elem20 or elem30, so t42 + t63 is the same 24-term expansion
		// that determinant() computes.
		final double t42 = t14 * t15 - t14 * t17 - t19 * t20 + t19 * t22 + t24 * t25
				- t24 * t27 - t29 * t15 + t29 * t17 + t32 * t33 - t32 * t35 - t37 * t38 + t37 * t40;
		final double t43 = this.elem20 * this.elem01;
		final double t46 = this.elem20 * this.elem11;
		final double t49 = this.elem20 * this.elem31;
		final double t50 = this.elem02 * this.elem13;
		final double t52 = this.elem03 * this.elem12;
		final double t54 = this.elem30 * this.elem01;
		final double t57 = this.elem30 * this.elem11;
		final double t60 = this.elem30 * this.elem21;
		final double t63 = t43 * t20 - t43 * t22 - t46 * t33 + t46 * t35
				+ t49 * t50 - t49 * t52 - t54 * t25 + t54 * t27 + t57 * t38
				- t57 * t40 - t60 * t50 + t60 * t52;
		// Reciprocal of the determinant. For a singular matrix the sum is zero, the division
		// yields infinity without throwing, and the returned entries become infinite or NaN.
		final double t65 = 1.0f / (t42 + t63);
		// More pairwise products, each shared by several cofactors below.
		final double t71 = this.elem02 * this.elem21;
		final double t73 = this.elem03 * this.elem21;
		final double t75 = this.elem02 * this.elem31;
		final double t77 = this.elem03 * this.elem31;
		final double t81 = this.elem01 * this.elem12;
		final double t83 = this.elem01 * this.elem13;
		final double t85 = this.elem02 * this.elem11;
		final double t87 = this.elem03 * this.elem11;
		final double t101 = this.elem10 * this.elem22;
		final double t103 = this.elem10 * this.elem23;
		final double t105 = this.elem20 * this.elem12;
		final double t107 = this.elem20 * this.elem13;
		final double t109 = this.elem30 * this.elem12;
		final double t111 = this.elem30 * this.elem13;
		final double t115 = this.elem00 * this.elem22;
		final double t117 = this.elem00 * this.elem23;
		final double t119 = this.elem20 * this.elem02;
		final double t121 = this.elem20 * this.elem03;
		final double t123 = this.elem30 * this.elem02;
		final double t125 = this.elem30 * this.elem03;
		final double t129 = this.elem00 * this.elem12;
		final double t131 = this.elem00 * this.elem13;
		final double t133 = this.elem10 * this.elem02;
		final double t135 = this.elem10 * this.elem03;
		
		// Each argument is a signed 3x3 cofactor times t65, listed in row-major order of the
		// result, so the transposition of the cofactor matrix is built into where each cofactor
		// goes; the second argument, for instance, is the cofactor of entry (1,0). For the
		// diagonal matrix with all diagonal entries 2 the determinant is 16 and the first argument
		// is 8 * (1/16) = 0.5. The double constructor narrows the results to float.
		return new Float4x4((this.elem11 * this.elem22 * this.elem33 - this.elem11 * this.elem23 * this.elem32 -
						this.elem21 * this.elem12 * this.elem33 + this.elem21 * this.elem13 * this.elem32 +
						this.elem31 * this.elem12 * this.elem23 - this.elem31 * this.elem13 * this.elem22) * t65,
						-(this.elem01 * this.elem22 * this.elem33 - this.elem01 * this.elem23 * this.elem32 - t71 * this.elem33 +
						t73 * this.elem32 + t75 * this.elem23 - t77 * this.elem22) * t65,
						(t81 * this.elem33 - t83 * this.elem32 - t85 * this.elem33 +
						t87 * this.elem32 + t75 * this.elem13 - t77 * this.elem12) * t65,
						(-t81 * this.elem23 + t83 * this.elem22 + t85 * this.elem23 -
						t87 * this.elem22 - t71 * this.elem13 + t73 * this.elem12) * t65,
						-(t101 * this.elem33 - t103 * this.elem32 - t105 * this.elem33 +
						t107 * this.elem32 + t109 * this.elem23 - t111 * this.elem22) * t65,
						(t115 * this.elem33 - t117 * this.elem32 - t119 * this.elem33 +
						t121 * this.elem32 + t123 * this.elem23 - t125 * this.elem22) * t65,
						-(t129 * this.elem33 - t131 * this.elem32 - t133 * this.elem33 +
						t135 * this.elem32 + t123 * this.elem13 - t125 * this.elem12) * t65,
						-(-t129 * this.elem23 + t131 * this.elem22 + t133 * this.elem23 -
						t135 * this.elem22 - t119 * this.elem13 + t121 * this.elem12) * t65,
						(t32 * this.elem33 - t103 * this.elem31 - t46 * this.elem33 +
						t107 * this.elem31 + t57 * this.elem23 - t111 * this.elem21) * t65,
						-(t19 * this.elem33 - t117 * this.elem31 - t43 * this.elem33 +
						t121 * this.elem31 + t54 * this.elem23 - t125 * this.elem21) * t65,
						(t14 * this.elem33 - t131 * this.elem31 - t29 * this.elem33 +
						t135 * this.elem31 + t54 * this.elem13 - t125 * this.elem11) * t65,
						-(t14 * this.elem23 - t131 * this.elem21 - t29 * this.elem23 +
						t135 * this.elem21 + t43 * this.elem13 - t121 * this.elem11) * t65,
						(-t32 * this.elem32 + t101 * this.elem31 + t46 * this.elem32 -
						t105 * this.elem31 - t57 * this.elem22 + t109 * this.elem21) * t65,
						-(-t19 * this.elem32 + t115 * this.elem31 + t43 * this.elem32 -
						t119 * this.elem31 - t54 * this.elem22 + t123 * this.elem21) * t65,
						-(t14 * this.elem32 - t129 * this.elem31 - t29 * this.elem32 +
						t133 * this.elem31 + t54 * this.elem12 - t123 * this.elem11) * t65,
						(t14 * this.elem22 - t129 * this.elem21 - t29 * this.elem22 +
						t133 * this.elem21 + t43 * this.elem12 - t119 * this.elem11) * t65);
	}

	/**
	 * Negates every entry into a new matrix; float negation is exact, so adding a matrix to its
	 * opposite gives zeros for finite entries.
	 */
	@Override
	public Float4x4 opposite() 
	{
		return new Float4x4(-this.elem00, -this.elem01, -this.elem02, -this.elem03,
				-this.elem10, -this.elem11, -this.elem12, -this.elem13,
				-this.elem20, -this.elem21, -this.elem22, -this.elem23,
				-this.elem30, -this.elem31, -this.elem32, -this.elem33);
	}

	/**
	 * Passing the fields column by column to the row-major constructor swaps rows and columns:
	 * result entry (0,1) receives elem10.
	 */
	@Override
	public Float4x4 transpose()
	{
		return new Float4x4(this.elem00, this.elem10, this.elem20, this.elem30,
							this.elem01, this.elem11, this.elem21, this.elem31,
							this.elem02, this.elem12, this.elem22, this.elem32,
							this.elem03, this.elem13, this.elem23, this.elem33);
	}

	/**
	 * Unlike multiply(double), this changes the matrix in place and returns nothing; each product
	 * is taken in double and narrowed back, so a factor of 0.5 halves every entry.
	 */
	@Override
	public void scale(double value)
	{
		this.elem00 = (float) (this.elem00 * value);
		this.elem01 = (float) (this.elem01 * value);
		this.elem02 = (float) (this.elem02 * value);
		this.elem03 = (float) (this.elem03 * value);
		
		this.elem10 = (float) (this.elem10 * value);
		this.elem11 = (float) (this.elem11 * value);
		this.elem12 = (float) (this.elem12 * value);
		this.elem13 = (float) (this.elem13 * value);
		
		this.elem20 = (float) (this.elem20 * value);
		this.elem21 = (float) (this.elem21 * value);
		this.elem22 = (float) (this.elem22 * value);
		this.elem23 = (float) (this.elem23 * value);
		
		this.elem30 = (float) (this.elem30 * value);
		this.elem31 = (float) (this.elem31 * value);
		this.elem32 = (float) (this.elem32 * value);
		this.elem33 = (float) (this.elem33 * value);
	}

	/**
	 * Full 24-term permutation expansion. All operands are floats, so the products and the sum are
	 * carried out in float and only the result is widened to double; the identity gives 1.
	 */
	@Override
	public double determinant()
	{
		return this.elem00 * this.elem11 * this.elem22 * this.elem33 -
				this.elem00 * this.elem11 * this.elem23 * this.elem32 -
				this.elem00 * this.elem21 * this.elem12 * this.elem33 +
				this.elem00 * this.elem21 * this.elem13 * this.elem32 +
				this.elem00 * this.elem31 * this.elem12 * this.elem23 -
				this.elem00 * this.elem31 * this.elem13 * this.elem22 -
				this.elem10 * this.elem01 * this.elem22 * this.elem33 +
				this.elem10 * this.elem01 * this.elem23 * this.elem32 +
				this.elem10 * this.elem21 * this.elem02 * this.elem33 -
				this.elem10 * this.elem21 * this.elem03 * this.elem32 -
				this.elem10 * this.elem31 * this.elem02 * this.elem23 +
				this.elem10 * this.elem31 * this.elem03 * this.elem22 +
				this.elem20 * this.elem01 * this.elem12 * this.elem33 -
				this.elem20 * this.elem01 * this.elem13 * this.elem32 -
				this.elem20 * this.elem11 * this.elem02 * this.elem33 +
				this.elem20 * this.elem11 * this.elem03 * this.elem32 +
				this.elem20 * this.elem31 * this.elem02 * this.elem13 -
				this.elem20 * this.elem31 * this.elem03 * this.elem12 -
				this.elem30 * this.elem01 * this.elem12 * this.elem23 +
				this.elem30 * this.elem01 * this.elem13 * this.elem22 +
				this.elem30 * this.elem11 * this.elem02 * this.elem23 -
				this.elem30 * this.elem11 * this.elem03 * this.elem22 -
				this.elem30 * this.elem21 * this.elem02 * this.elem13 +
				this.elem30 * this.elem21 * this.elem03 * this.elem12;
	}

	/**
	 * Largest absolute column sum, accumulated in float; for the identity each column sums to 1,
	 * so the result is 1.
	 */
	@Override
	public double norm1()
	{
		return Math.max(Math.max((Math.abs(this.elem00) + Math.abs(this.elem10) + Math.abs(this.elem20) + Math.abs(this.elem30)), 
								(Math.abs(this.elem01) + Math.abs(this.elem11) + Math.abs(this.elem21) + Math.abs(this.elem31))),
						Math.max((Math.abs(this.elem02) + Math.abs(this.elem12) + Math.abs(this.elem22) + Math.abs(this.elem32)),
								 (Math.abs(this.elem03) + Math.abs(this.elem13) + Math.abs(this.elem23) + Math.abs(this.elem33))));
	}

	/**
	 * Square root of the sum of all squared entries; the squares and their sum are in float and
	 * are widened for Math.sqrt. The identity gives sqrt(4) = 2.
	 */
	@Override
	public double normF() 
	{
		return Math.sqrt(this.elem00*this.elem00 + this.elem10*this.elem10 + this.elem20*this.elem20 + this.elem30*this.elem30 +
						 this.elem01*this.elem01 + this.elem11*this.elem11 + this.elem21*this.elem21 + this.elem31*this.elem31 + 
						 this.elem02*this.elem02 + this.elem12*this.elem12 + this.elem22*this.elem22 + this.elem32*this.elem32 + 
						 this.elem03*this.elem03 + this.elem13*this.elem13 + this.elem23*this.elem23 + this.elem33*this.elem33);
	}

	/**
	 * Largest absolute row sum, the row counterpart of norm1; with row 0 equal to (1, -2, 0, 0)
	 * and zeros elsewhere the result is 3.
	 */
	@Override
	public double normInf()
	{
		return Math.max(Math.max((Math.abs(this.elem00) + Math.abs(this.elem01) + Math.abs(this.elem02) + Math.abs(this.elem03)), 
								 (Math.abs(this.elem10) + Math.abs(this.elem11) + Math.abs(this.elem12) + Math.abs(this.elem13))),
						Math.max((Math.abs(this.elem20) + Math.abs(this.elem21) + Math.abs(this.elem22) + Math.abs(this.elem23)),
								 (Math.abs(this.elem30) + Math.abs(this.elem31) + Math.abs(this.elem32) + Math.abs(this.elem33))));
	}

	/**
	 * For the identity this gives 4.
	 */
	@Override
	public double trace() 
	{
		// The sum is done in float and widened on return, which does not recover precision.
		return this.elem00 + this.elem11 + this.elem22 + this.elem33;
	}
}
