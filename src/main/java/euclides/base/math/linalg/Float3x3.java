package euclides.base.math.linalg;

import euclides.base.Check;
import euclides.base.math.Maths;

import java.io.Serializable;

/**
 * Stores a 3x3 matrix as nine float fields in row-major order, so elemRC is row R, column C.
 * Values arrive as double and are narrowed to float on every write, so precision beyond float is
 * lost.
 */
public class Float3x3 extends MatrixImplementation<Float3x3> implements Serializable
{
	/**
	 * Serial version identifier for the class
	 */
	public static final long serialVersionUID = 20131031L;
	
	/**
	 * Associated size of each dimension of the class
	 */ 
	protected static final int SIZE = 3;
	
	/**
	 * @see MatrixImplementation#create()
	 */
	protected Float3x3 create()
	{
		return new Float3x3();
	}
	
	/**
	 * Element of the 3x3 matrix m[0][0]
	 */
	protected float elem00 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[0][1]
	 */
	protected float elem01 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[0][2]
	 */
	protected float elem02 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[1][0]
	 */
	protected float elem10 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[1][1]
	 */
	protected float elem11 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[1][2]
	 */
	protected float elem12 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[2][0]
	 */
	protected float elem20 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[2][1]
	 */
	protected float elem21 = 0f;
	
	/**
	 * Element of the 3x3 matrix m[2][2]
	 */
	protected float elem22 = 0f;
	
	/**
	 * Creates a zero matrix
	 */
	public Float3x3()
	{
	}
	
	/**
	 * Creates a matrix from other generic matrix
	 * @param matrix Matrix to be copied
	 */
	public Float3x3(Matrix matrix)
	{
		// Any element whose read or write throws is skipped and stays zero. For example, a 2x2
		// source fills only the top-left block.
		this();
		Check.nonNull(matrix);
		for(int i = 0; i < SIZE; i++)
		{
			for(int j = 0; j < SIZE; j++)
			{
				try
				{
					this.set(i, j, matrix.get(i, j));
				}
				catch(Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * Creates a matrix from a 2D array of doubles
	 * @param values 2D array of values
	 */
	public Float3x3(double[][] values)
	{
		this();
		Check.nonNull(values);
		// Short or ragged rows leave their missing entries at zero, and extra rows or columns are
		// ignored. The index exception for each missing entry is caught per element.
		for(int i = 0; i < SIZE; i++)
		{
			for(int j = 0; j < SIZE; j++)
			{
				try
				{
					this.set(i, j, values[i][j]);
				}
				catch(Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * Creates a matrix from a 2D array of floats
	 * @param values 2D array of values
	 */
	public Float3x3(float[][] values)
	{
		this();
		Check.nonNull(values);
		for(int i = 0; i < SIZE; i++)
		{
			for(int j = 0; j < SIZE; j++)
			{
				try
				{
					this.set(i, j, values[i][j]);
				}
				catch(Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * Creates a matrix from a array of double's
	 * @param values Array of values
	 */
	public Float3x3(double[] values)
	{
		this();
		Check.nonNull(values);
		int position = 0;
		// The outer loop variable is passed as the row, so the flat array is read row-major. For
		// example, {1,2,...,9} gives first row 1,2,3 and last row 7,8,9.
		for(int j = 0; j < SIZE; j++)
		{
			for(int i = 0; i < SIZE; i++)
			{
				try
				{
					this.set(j, i, values[position]);
				}
				catch(Exception e)
				{
				}
				// This advances outside the try so that a failed read keeps the position aligned
				// with the next row and column. An array shorter than nine leaves the trailing
				// entries zero.
				position++;
			}
		}
	}
	
	/**
	 * Creates a matrix from a array of float's
	 * @param values Array of values
	 */
	public Float3x3(float[] values)
	{
		this();
		Check.nonNull(values);
		int position = 0;
		for(int j = 0; j < SIZE; j++)
		{
			for(int i = 0; i < SIZE; i++)
			{
				try
				{
					this.set(j, i, values[position]);
				}
				catch(Exception e)
				{
				}
				position++;
			}
		}
	}
	
	/**
	 * Creates a 3x3 matrix from its 9 components 
	 * @param m11 First row and first column component
	 * @param m12 First row and second column component
	 * @param m13 First row and third column component
	 * @param m21 Second row and first column component
	 * @param m22 Second row and second column component
	 * @param m23 Second row and third column component
	 * @param m31 Third row and first column component
	 * @param m32 Third row and second column component
	 * @param m33 Third row and third column component
	 */
	public Float3x3(float m11, float m12, float m13, float m21, float m22, float m23, float m31, float m32, float m33)
	{
		// The one-based parameter names map to zero-based fields, so m23 becomes elem12. The order
		// of these assignments does not matter.
		this();
		this.elem00 = m11;
		this.elem10 = m21;
		this.elem20 = m31;
		this.elem01 = m12;
		this.elem11 = m22;
		this.elem21 = m32;
		this.elem02 = m13;
		this.elem12 = m23;
		this.elem22 = m33;
	}
	
	/**
	 * Creates a 3x3 matrix from its 9 components
	 * @param m11 First row and first column component
	 * @param m12 First row and second column component
	 * @param m13 First row and third column component
	 * @param m21 Second row and first column component
	 * @param m22 Second row and second column component
	 * @param m23 Second row and third column component
	 * @param m31 Third row and first column component
	 * @param m32 Third row and second column component
	 * @param m33 Third row and third column component
	 */
	public Float3x3(double m11, double m12, double m13,
	                double m21, double m22, double m23,
	                double m31, double m32, double m33)
	{
		this();
		// The cast to float rounds, and magnitudes beyond float range become infinite.
		this.elem00 = (float)m11;
		this.elem10 = (float)m21;
		this.elem20 = (float)m31;
		this.elem01 = (float)m12;
		this.elem11 = (float)m22;
		this.elem21 = (float)m32;
		this.elem02 = (float)m13;
		this.elem12 = (float)m23;
		this.elem22 = (float)m33;
	}
	
	/**
	 * @see MatrixImplementation#getColumnDimension()
	 */
	public int getColumnDimension()
	{
		return SIZE;
	}
	
	/**
	 * @see MatrixImplementation#getRowDimension()
	 */
	public int getRowDimension()
	{
		return SIZE;
	}
	
	/**
	 * @see MatrixImplementation#get(int, int)
	 */
	public double get(int i, int j)
	{
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		// Row-major flat index. For example, (1,2) gives 5, which is elem12.
		final int index = i * SIZE + j;
		// Stays 0 if no case matches.
		double result = 0;
		switch(index)
		{
			case 0: result = elem00; break;
			case 1: result = elem01; break;
			case 2: result = elem02; break;
			case 3: result = elem10; break;
			case 4: result = elem11; break;
			case 5: result = elem12; break;
			case 6: result = elem20; break;
			case 7: result = elem21; break;
			case 8: result = elem22; break;
			default: Check.warning("internal error");
		}
		return result;
	}
	
	/**
	 * @see MatrixImplementation#set(int, int, double)
	 */
	public void set(int i, int j, double value)
	{
		Check.intRange(i, 0, SIZE - 1);
		Check.intRange(j, 0, SIZE - 1);
		final int index = i * SIZE + j;
		switch(index)
		{
			case 0: elem00 = (float)value; break;
			case 1: elem01 = (float)value; break;
			case 2: elem02 = (float)value; break;
			case 3: elem10 = (float)value; break;
			case 4: elem11 = (float)value; break;
			case 5: elem12 = (float)value; break;
			case 6: elem20 = (float)value; break;
			case 7: elem21 = (float)value; break;
			case 8: elem22 = (float)value; break;
			default: Check.warning("internal error");
		}
	}
	
	//-----------------------------
	//       mathematic part
	//-----------------------------
	
	/**
	 * @see MatrixImplementation#add(double)
	 */
	public Float3x3 add(double value)
	{
		// Sums are formed in double and narrowed by the double constructor. This instance is left
		// unchanged.
		return new Float3x3(this.elem00 + value, this.elem01 + value, this.elem02 + value,
		                    this.elem10 + value, this.elem11 + value, this.elem12 + value,
		                    this.elem20 + value, this.elem21 + value, this.elem22 + value);
	}
	
	/**
	 * Returns a new instance obtained by adding the given 3x3 matrix
	 * @param matrix Matrix to be added
	 * @return The result of the addition of this and the given matrix
	 */
	public Float3x3 add(Float3x3 matrix)
	{
		return new Float3x3(this.elem00 + matrix.elem00, this.elem01 + matrix.elem01, this.elem02 + matrix.elem02,
		                    this.elem10 + matrix.elem10, this.elem11 + matrix.elem11, this.elem12 + matrix.elem12,
		                    this.elem20 + matrix.elem20, this.elem21 + matrix.elem21, this.elem22 + matrix.elem22);
	}
	
	/**
	 * @see MatrixImplementation#subtract(double)
	 */
	public Float3x3 subtract(double value)
	{
		return new Float3x3(this.elem00 - value, this.elem01 - value, this.elem02 - value,
		                    this.elem10 - value, this.elem11 - value, this.elem12 - value,
		                    this.elem20 - value, this.elem21 - value, this.elem22 - value);
	}
	
	/**
	 * Returns a new instance obtained by subtracting the given 3x3 matrix
	 * @param matrix Matrix to be subtracted
	 * @return The result of the subtraction of this and the given matrix
	 */
	public Float3x3 subtract(Float3x3 matrix)
	{
		return new Float3x3(this.elem00 - matrix.elem00, this.elem01 - matrix.elem01, this.elem02 - matrix.elem02,
		                    this.elem10 - matrix.elem10, this.elem11 - matrix.elem11, this.elem12 - matrix.elem12,
		                    this.elem20 - matrix.elem20, this.elem21 - matrix.elem21, this.elem22 - matrix.elem22);
	}
	
	/**
	 * @see MatrixImplementation#multiply(double)
	 */
	public Float3x3 multiply(double value)
	{
		return new Float3x3(this.elem00 * value, this.elem01 * value, this.elem02 * value,
		                    this.elem10 * value, this.elem11 * value, this.elem12 * value,
		                    this.elem20 * value, this.elem21 * value, this.elem22 * value);
	}
	
	/**
	 * Returns a new instance obtained by multiplying by the given Float3 vector
	 * @param vector Vector to be multiplied
	 * @return The result of the multiplication of this matrix and the given vector
	 */
	public Float3 multiply(Float3 vector)
	{
		// Treats the vector as a column on the right of this matrix, so each component is a row of
		// this matrix dotted with the vector.
		return new Float3(this.elem00 * vector.x() + this.elem01 * vector.y() + this.elem02 * vector.z(),
		                  this.elem10 * vector.x() + this.elem11 * vector.y() + this.elem12 * vector.z(),
		                  this.elem20 * vector.x() + this.elem21 * vector.y() + this.elem22 * vector.z());
	}
	
	/**
	 * Returns a new instance obtained by multiplying by the give 3x3 matrix
	 * @param matrix Matrix to be multiplied
	 * @return The result of the multiplication of this matrix and the given 3x3 matrix
	 */
	public Float3x3 multiply(Float3x3 matrix)
	{
		// Computes this times matrix, not matrix times this. Entry (r,c) is row r of this dotted
		// with column c of the argument.
		return new Float3x3(this.elem00 * matrix.elem00 + this.elem01 * matrix.elem10 + this.elem02 * matrix.elem20,
		                    this.elem00 * matrix.elem01 + this.elem01 * matrix.elem11 + this.elem02 * matrix.elem21,
		                    this.elem00 * matrix.elem02 + this.elem01 * matrix.elem12 + this.elem02 * matrix.elem22,
		                    this.elem10 * matrix.elem00 + this.elem11 * matrix.elem10 + this.elem12 * matrix.elem20,
		                    this.elem10 * matrix.elem01 + this.elem11 * matrix.elem11 + this.elem12 * matrix.elem21,
		                    this.elem10 * matrix.elem02 + this.elem11 * matrix.elem12 + this.elem12 * matrix.elem22,
		                    this.elem20 * matrix.elem00 + this.elem21 * matrix.elem10 + this.elem22 * matrix.elem20,
		                    this.elem20 * matrix.elem01 + this.elem21 * matrix.elem11 + this.elem22 * matrix.elem21,
		                    this.elem20 * matrix.elem02 + this.elem21 * matrix.elem12 + this.elem22 * matrix.elem22);
	}
	
	/**
	 * Inverse by the adjugate divided by the determinant
	 * @see MatrixImplementation#inverse()
	 */
	public Float3x3 inverse()
	{
		// These products are shared by the determinant and by several cofactors below. Each is a
		// float product widened to double.
		final double t4 = this.elem00 * this.elem11;
		final double t6 = this.elem00 * this.elem12;
		final double t8 = this.elem01 * this.elem10;
		final double t10 = this.elem02 * this.elem10;
		final double t12 = this.elem01 * this.elem20;
		final double t14 = this.elem02 * this.elem20;
		
		// Same expansion as determinant(). A singular matrix is not rejected: division by zero in
		// double gives infinity, so the entries come out infinite or NaN. For example, diag(2,4,5)
		// has determinant 40 and reciprocal 0.025.
		final double t17 = 1f / (t4 * this.elem22 - t6 * this.elem21 - t8 * this.elem22 + t10 * this.elem21 + t12 * this.elem12 - t14 * this.elem11);
		// Adjugate (transposed cofactors) scaled by the reciprocal determinant. For diag(2,4,5)
		// the first entry is 4*5*0.025 = 0.5, and the result is diag(0.5, 0.25, 0.2).
		return new Float3x3( (this.elem11 * this.elem22 - this.elem12 * this.elem21) * t17,
		                    -(this.elem01 * this.elem22 - this.elem02 * this.elem21) * t17,
		                     (this.elem01 * this.elem12 - this.elem02 * this.elem11) * t17,
		                    -(this.elem10 * this.elem22 - this.elem12 * this.elem20) * t17,
		                     (this.elem00 * this.elem22 - t14) * t17,
		                    -(t6 - t10) * t17,
		                     (this.elem10 * this.elem21 - this.elem11 * this.elem20) * t17,
		                    -(this.elem00 * this.elem21 - t12) * t17,
		                     (t4 - t8) * t17);
	}
	
	/**
	 * @see MatrixImplementation#opposite()
	 */
	public Float3x3 opposite()
	{
		return new Float3x3(-this.elem00, -this.elem01, -this.elem02,
		                    -this.elem10, -this.elem11, -this.elem12,
		                    -this.elem20, -this.elem21, -this.elem22);
	}
	
	/**
	 * @see MatrixImplementation#transpose()
	 */
	public Float3x3 transpose()
	{
		return new Float3x3(this.elem00, this.elem10, this.elem20,
		                    this.elem01, this.elem11, this.elem21,
		                    this.elem02, this.elem12, this.elem22);
	}
	
	/**
	 * @see MatrixImplementation#scale(double)
	 */
	public void scale(double value)
	{
		// Unlike add, subtract and multiply, this modifies the instance in place. Each product is
		// computed in double and then narrowed.
		this.elem00 = (float)(this.elem00 * value);
		this.elem01 = (float)(this.elem01 * value);
		this.elem02 = (float)(this.elem02 * value);
		this.elem10 = (float)(this.elem10 * value);
		this.elem11 = (float)(this.elem11 * value);
		this.elem12 = (float)(this.elem12 * value);
		this.elem20 = (float)(this.elem20 * value);
		this.elem21 = (float)(this.elem21 * value);
		this.elem22 = (float)(this.elem22 * value);
	}
	
	/**
	 * @see MatrixImplementation#determinant()
	 */
	public double determinant()
	{
		// The products are evaluated in float and only widened on return. This can differ slightly
		// from the denominator used in inverse(), whose partial products are carried in double.
		return this.elem00 * this.elem11 * this.elem22 -
		       this.elem00 * this.elem12 * this.elem21 -
		       this.elem10 * this.elem01 * this.elem22 +
		       this.elem10 * this.elem02 * this.elem21 +
		       this.elem20 * this.elem01 * this.elem12 -
		       this.elem20 * this.elem02 * this.elem11;
	}
	
	/**
	 * @see MatrixImplementation#norm1()
	 */
	public double norm1()
	{
		// Largest absolute column sum. For rows (1,-2,0), (3,0,0), (0,0,1) the column sums are 4,
		// 2 and 1, giving 4.
		return Maths.max(Math.abs(this.elem00) + Math.abs(this.elem10) + Math.abs(this.elem20),
		                 Math.abs(this.elem01) + Math.abs(this.elem11) + Math.abs(this.elem21),
		                 Math.abs(this.elem02) + Math.abs(this.elem12) + Math.abs(this.elem22));
	}
	
	/**
	 * @see MatrixImplementation#normF()
	 */
	public double normF()
	{
		// The squares are summed in float before the square root. An entry above about 1.8e19
		// overflows the sum to infinity.
		return Math.sqrt(this.elem00 * this.elem00 + this.elem10 * this.elem10 + this.elem20 * this.elem20 +
		                 this.elem01 * this.elem01 + this.elem11 * this.elem11 + this.elem21 * this.elem21 +
		                 this.elem02 * this.elem02 + this.elem12 * this.elem12 + this.elem22 * this.elem22);
	}
	
	/**
	 * @see MatrixImplementation#normInf()
	 */
	public double normInf()
	{
		// Largest absolute row sum. For the same example rows the sums are 3, 3 and 1, giving 3.
		return Maths.max(Math.abs(this.elem00) + Math.abs(this.elem01) + Math.abs(this.elem02),
		                 Math.abs(this.elem10) + Math.abs(this.elem11) + Math.abs(this.elem12),
		                 Math.abs(this.elem20) + Math.abs(this.elem21) + Math.abs(this.elem22));
	}
	
	/**
	 * @see MatrixImplementation#trace()
	 */
	public double trace()
	{
		// Summed in float and widened on return.
		return this.elem00 + this.elem11 + this.elem22;
	}
}
