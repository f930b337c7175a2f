package euclides.base.cagd.geometry;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.math.FloatingPoint;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;
import euclides.base.math.linalg.Float4x4;

import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;

/**
 * A {@link Geometry} with a transformation applied to it.
 */
public class Transformation implements Geometry
{
	private static Logger LOG = Logging.createLog();
	
	/**
	 * The wrapped geometry; never null, because the constructor uses NOGEOMETRY and setGeometry
	 * rejects null.
	 */
	protected Geometry geometry;
	
	/**
	 * Identity until setTransformationMatrix is called, so a new instance draws its geometry
	 * unchanged.
	 */
	protected Float4x4 transformation = new Float4x4(
			1, 0, 0, 0,
			0, 1, 0, 0,
			0, 0, 1, 0,
			0, 0, 0, 1
	);
	
	protected GLInfo glInfo;
	/**
	 * These flags only cover this wrapper; the public needsInit and needsDisplay also report the
	 * wrapped geometry's state.
	 */
	protected boolean needsInit = true;
	protected boolean needsDisplay = true;
	
	public Transformation()
	{
		this.geometry = Geometry.NOGEOMETRY;
		this.needsInit = true;
		this.needsDisplay = true;
		this.glInfo = GLInfo.NOINFO;
	}
	
	/**
	 * Returns the transformated {@link Geometry}.
	 */
	public Geometry getGeometry() { return this.geometry; }
	
	/**
	 * Sets the {@link Geometry} that will be transformated.
	 * @param geo the {@link Geometry} that will be transformated
	 */
	public void setGeometry(Geometry geo)
	{
		this.geometry = Check.nonNull(geo);
		// A new geometry has not yet been initialised in the GL context, so both init and display
		// are requested.
		this.needsInit = true;
		this.needsDisplay = true;
	}
	
	/**
	 * Returns the transformation matrix.
	 */
	public Float4x4 getTransformationMatrix() { return new Float4x4(this.transformation); }
	
	/**
	 * Sets the transformation matrix. Warns if the matrix is numerically unstable (i.e. if
	 * the product with its inverse does not have determinant 1).
	 * @param matrix the new transformation matrix
	 */
	public void setTransformationMatrix(Float4x4 matrix)
	{
		this.transformation = new Float4x4(Check.nonNull(matrix));
		// Only a redraw is requested: the matrix is applied on the GL matrix stack at display
		// time, so no re-initialisation is needed.
		this.needsDisplay = true;
		
		// check for numerical error
		Float4x4 inverseTransformation = this.transformation.inverse();
		// With an exact inverse the product is the identity and its determinant is 1. Any other
		// value is only logged; the matrix is still kept.
		float det = (float)matrix.multiply(inverseTransformation).determinant();
		if(!FloatingPoint.equals(det, 1.0f))
			LOG.warn("transformation matrix is numerically unstable (det="+det+")");
	}
	
	// --- GEOMETRY INTERFACE -------------------------------------------------------------------
	
	@Override
	public Float3 glIntersect(Float3 origin, Float3 direction)
	{
		// The ray is mapped into the geometry's local space. The origin uses w=1 so the
		// translation applies; the direction uses w=0 so it does not. The inverse is recomputed on
		// every call.
		Float4x4 inverseTransformation = this.transformation.inverse();
		Float4 transformedOrigin = inverseTransformation.multiply(new Float4(origin.x(), origin.y(), origin.z(), 1));
		Float4 transformedDirection = inverseTransformation.multiply(new Float4(direction.x(), direction.y(), direction.z(), 0));
		
		Float3 transformedIntersect = this.geometry.glIntersect(transformedOrigin.xyz(), transformedDirection.xyz());
		// The local hit point is mapped back to world space with w=1.
		return this.transformation.multiply(new Float4(
			transformedIntersect.x(), transformedIntersect.y(), transformedIntersect.z(),
			1
			)
			).xyz();
	}
	
	@Override
	public Iterator<Triangle> glTriangulate()
	{
		// Triangles are transformed lazily as the caller iterates. The matrix reference is
		// captured once, when the iterator is created.
		final Iterator<Triangle> geoIter = this.geometry.glTriangulate();
		final Float4x4 trans = this.transformation;
		return new Iterator<Triangle>() {
			@Override
			public boolean hasNext() {
				return geoIter.hasNext();
			}
			@Override
			public Triangle next() {
				Triangle triangle = geoIter.next();
				double[] pA = triangle.getCoordinates(0);
				double[] pB = triangle.getCoordinates(1);
				double[] pC = triangle.getCoordinates(2);
				Float4 pointA = new Float4(pA[0], pA[1], pA[2], 1);
				Float4 pointB = new Float4(pB[0], pB[1], pB[2], 1);
				Float4 pointC = new Float4(pC[0], pC[1], pC[2], 1);
				Float4 transPointA = trans.multiply(pointA);
				Float4 transPointB = trans.multiply(pointB);
				Float4 transPointC = trans.multiply(pointC);
				double[] nA = triangle.getNormals(0);
				double[] nB = triangle.getNormals(1);
				double[] nC = triangle.getNormals(2);
				// w=0 keeps the translation out of the normals. The results are not renormalised.
				Float4 normalA = new Float4(nA[0], nA[1], nA[2], 0);
				Float4 normalB = new Float4(nB[0], nB[1], nB[2], 0);
				Float4 normalC = new Float4(nC[0], nC[1], nC[2], 0);
				Float4 transNormalA = trans.multiply(normalA);
				Float4 transNormalB = trans.multiply(normalB);
				Float4 transNormalC = trans.multiply(normalC);
				Triangle result = new Triangle();
				result.setColors(triangle.getColors(0), triangle.getColors(1), triangle.getColors(2));
				result.setCoordinates(transPointA.xyz(), transPointB.xyz(), transPointC.xyz());
				result.setNormals(transNormalA.xyz(), transNormalB.xyz(), transNormalC.xyz());
				// Colours and texture coordinates are carried over unchanged.
				result.setTextures(triangle.getTextures(0), triangle.getTextures(1), triangle.getTextures(2));
				return result;
			}
			@Override
			public void remove() {
				geoIter.remove();
			}
		};
	}

	@Override
	public Float3 glAABBCenter()
	{
		Float3 center = this.geometry.glAABBCenter();
		return this.transformation.multiply(new Float4(center.x(), center.y(), center.z(), 1)).xyz();
	}

	@Override
	public Float3 glAABBRange()
	{
		Float3 range = this.geometry.glAABBRange();
		// The absolute entries of the linear part of the matrix map the extents, so a rotated box
		// is still enclosed and translation is ignored.
		Float4x4 m = this.transformation;
		return new Float3(
				Math.abs(m.get(0, 0))*range.x() + Math.abs(m.get(0, 1))*range.y() + Math.abs(m.get(0, 2))*range.z(),
				Math.abs(m.get(1, 0))*range.x() + Math.abs(m.get(1, 1))*range.y() + Math.abs(m.get(1, 2))*range.z(),
				Math.abs(m.get(2, 0))*range.x() + Math.abs(m.get(2, 1))*range.y() + Math.abs(m.get(2, 2))*range.z()
		);
	}
	
	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics)
	{
		// The flag is cleared even when this node was already initialised through another path.
		this.needsInit = false;
		// The shared set stops a node reachable from several parents from being initialised twice.
		// It is filled before recursing, which also ends recursion on cycles.
		if(initialized.contains(this)) return this.glInfo;
		initialized.add(this);
		
		this.glInfo = this.geometry.glInit(initialized, graphics);
		return this.glInfo;
	}
	
	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height)
	{
		this.needsDisplay = false;
		// Nodes already drawn in this pass are skipped. This node is added only after its subtree
		// has been drawn.
		if(displayed.contains(this)) return;
		
		graphics.glMatrixMode(GL2.GL_MODELVIEW);
		// Push and pop keep this matrix from leaking into geometries drawn afterwards. Multiplying
		// onto the current modelview lets nested transformations compose.
		graphics.glPushMatrix();
		// OpenGL expects column-major order, hence the column-packed copy.
		graphics.glMultMatrixd(this.transformation.getColumnPackedCopy(), 0);
		this.geometry.glDisplay(displayed, graphics, x, y, width, height);
		graphics.glPopMatrix();
		
		displayed.add(this);
	}
	
	@Override
	public boolean needsInit()
	{
		// Re-initialisation is needed if either this wrapper or its geometry requests it;
		// needsDisplay below follows the same rule.
		if(!this.needsInit && !this.geometry.needsInit()) return false;
		return true;
	}
	
	@Override
	public boolean needsDisplay()
	{
		if(!this.needsDisplay && !this.geometry.needsDisplay()) return false;
		return true;
	}
	
	/**
	 * Creates a rotation matrix applying a rotation of <i>angle</i> around the X-axis.
	 * @param angle the rotation angle in degrees
	 * @return the rotation matrix
	 */
	public static Float4x4 rotateX(double angle)
	{
		double cos = Math.cos(angle*Math.PI/180);
		double sin = Math.sin(angle*Math.PI/180);
		Float4x4 result = new Float4x4(
				1, 0, 0, 0,
				0, cos, -sin, 0,
				0, sin, cos, 0,
				0, 0, 0, 1
		);
		return result;
	}
	
	/**
	 * Creates a rotation matrix applying a rotation of <i>angle</i> around the Y-axis.
	 * @param angle the rotation angle in degrees
	 * @return the rotation matrix
	 */
	public static Float4x4 rotateY(double angle)
	{
		double cos = Math.cos(angle*Math.PI/180);
		double sin = Math.sin(angle*Math.PI/180);
		Float4x4 result = new Float4x4(
				cos, 0, sin, 0,
				0, 1, 0, 0,
				-sin, 0, cos, 0,
				0, 0, 0, 1
		);
		return result;
	}
	
	/**
	 * Creates a rotation matrix applying a rotation of <i>angle</i> around the Z-axis.
	 * @param angle the rotation angle in degrees
	 * @return the rotation matrix
	 */
	public static Float4x4 rotateZ(double angle)
	{
		double cos = Math.cos(angle*Math.PI/180);
		double sin = Math.sin(angle*Math.PI/180);
		Float4x4 result = new Float4x4(
				cos, -sin, 0, 0,
				sin, cos, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1
		);
		return result;
	}
	
	/**
	 * Creates a rotation matrix applying a rotation of <i>angle</i> around an arbitrary axis.
	 * @param angle the rotation angle in degrees
	 * @param x the x coordinate of the rotation axis
	 * @param y the y coordinate of the rotation axis
	 * @param z the z coordinate of the rotation axis
	 * @return the rotation matrix
	 */
	public static Float4x4 rotate(double angle, double x, double y, double z)
	{
		// The axis is normalised here, so any length works. A zero axis divides by zero and yields
		// NaN entries.
		double scale = Math.sqrt(x*x+y*y+z*z);
		double l = x/scale, m = y/scale, n = z/scale;
		// Angles are given in degrees: 90 becomes PI/2, giving cos=0 and sin=1.
		double cos = Math.cos(angle*Math.PI/180);
		double sin = Math.sin(angle*Math.PI/180);
		// Axis-angle rotation for the unit axis (l, m, n). The last row and column keep the matrix
		// affine.
		Float4x4 result = new Float4x4(
				l*l*(1-cos)+cos, m*l*(1-cos)-n*sin, n*l*(1-cos)+m*sin, 0,
				l*m*(1-cos)+n*sin, m*m*(1-cos)+cos, n*m*(1-cos)-l*sin, 0,
				l*n*(1-cos)-m*sin, m*n*(1-cos)+l*sin, n*n*(1-cos)+cos, 0,
				0, 0, 0, 1
		);
		return result;
	}
	
	/**
	 * Creates a rotation matrix applying a rotation of <i>angle</i> around an arbitrary axis.
	 * @param angle the rotation angle in degrees
	 * @param axis the rotation axis
	 * @return the rotation matrix
	 */
	public static Float4x4 rotate(double angle, Float3 axis)
	{
		return rotate(angle, axis.x(), axis.y(), axis.z());
	}
	
	/**
	 * Creates a translation matrix around the translation (<i>x, y, z</i>).
	 * @param x the translation in x direction
	 * @param y the translation in y direction
	 * @param z the translation in z direction
	 * @return the translation matrix
	 */
	public static Float4x4 translate(double x, double y, double z)
	{
		// The offset sits in the last column, so it moves points (w=1) but not directions (w=0).
		Float4x4 result = new Float4x4(
				1, 0, 0, x,
				0, 1, 0, y,
				0, 0, 1, z,
				0, 0, 0, 1
		);
		return result;
	}
	
	/**
	 * Creates a translation matrix around the translation <i>dir</i>.
	 * @param dir the translation direction
	 * @return the translation matrix
	 */
	public static Float4x4 translate(Float3 dir)
	{
		return translate(dir.x(), dir.y(), dir.z());
	}
	
	/**
	 * Creates a scaling matrix around the scaling parameter <i>fac</i>.
	 * @param fac the scaling paramter
	 * @return the scaling matrix
	 */
	public static Float4x4 scale(double fac)
	{
		// Uniform scaling. A fac of 0 makes the matrix singular.
		Float4x4 result = new Float4x4(
				fac, 0, 0, 0,
				0, fac, 0, 0,
				0, 0, fac, 0,
				0, 0, 0, 1
		);
		return result;
	}
	
}
