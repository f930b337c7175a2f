/*
 * Declares what a matrix type offers: element access by row i and column j, reading and writing
 * whole rows, columns, the diagonal and sub-matrices, scalar measures such as norms, rank, trace
 * and determinant, and arithmetic that returns new Matrix or Vector results, plus scale, which has
 * no return value.
 */
package euclides.base.math.linalg;

public interface Matrix 
{
	int getColumnDimension();
	int getRowDimension();
	double get(int i, int j);
	void set(int i, int j, double value);
	Vector getColumn(int j);
	void setColumn(int j, Vector value);
	Vector getRow(int i);
	void setRow(int i, Vector value);
	Vector getDiagonal();
	void setDiagonal(Vector value);
	Matrix getSubMatrix(int i1, int i2, int j1, int j2);
	void setSubMatrix(int i, int j, Matrix matrix);
	double condition();
	double determinant();
	double norm1();
	double norm2();
	double normF();
	double normInf();
	int rank();
	double trace();
	Matrix inverse();
	Matrix transpose();
	Matrix opposite();
	Matrix add(double value);
	Matrix add(Matrix matrix);
	Matrix subtract(double value);
	Matrix subtract(Matrix matrix);
	Matrix multiply(double value);
	Vector multiply(Vector vector);
	Matrix multiply(Matrix matrix);
	void scale(double value);
	double[][] getCopy();
	double[] getColumnPackedCopy();
	double[] getRowPackedCopy();
	@Override
	String toString();
}
