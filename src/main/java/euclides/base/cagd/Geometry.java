/*
 * Describes a 3-D drawable that can be hit by a ray, broken into triangles and bounded by an
 * axis-aligned box, plus a do-nothing instance and a Triangle primitive. Triangle holds position,
 * normal, color and texture coordinates for three vertices as floats, and every attribute left
 * unset stays NaN. Its array and vector setters check their inputs and then hand the values to the
 * scalar setter, which narrows each value to float. Its getters return a fresh double array for
 * vertex index 0, 1 or 2. glIntersect solves a 3x3 linear system to find the ray parameter and the
 * barycentric weights together.
 */
package euclides.base.cagd;

import euclides.base.Check;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float3x3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;

/**
 *
 * 3-D object to be drawn.
 */
public interface Geometry extends Graphics3D {

	/**
	 * Does nothing (neither initializes nor displays anything).
	 */
	public static final Geometry NOGEOMETRY = new Geometry() {

		// No ray ever hits this geometry: the point's coordinates are all NaN, so any comparison
		// with them is false.
		public Float3 glIntersect(final Float3 origin, final Float3 direction) {
			return new Float3(Double.NaN, Double.NaN, Double.NaN);
		}

		public Iterator<Triangle> glTriangulate() {
			// A new empty list is built on each call, so each caller gets its own iterator, and
			// that iterator has no elements.
			return new ArrayList<Triangle>().iterator();
		}

		public Float3 glAABBCenter() {
			// The center is NaN because there is no box to be centered.
			return new Float3(Double.NaN, Double.NaN, Double.NaN);
		}

		public Float3 glAABBRange() {
			// The range is zero rather than NaN, so code that adds ranges or takes their maximum
			// is not turned into NaN by this instance.
			return new Float3(0f, 0f, 0f);
		}

		// Returns GLInfo.NOINFO rather than null, like Graphics3D.NOGRAPHICS.
		@Override
		public GLInfo glInit(final Set<Graphics> initialized, final GL2 graphics) {
			return GLInfo.NOINFO;
		}

		@Override
		public void glDisplay(final Set<Graphics3D> displayed, final GL2 graphics, final int x, final int y, final int width, final int height) {
			// The empty statement draws nothing, even if this is called without checking
			// needsDisplay.
			;
		}

		@Override
		public boolean needsInit() {
			// Returning false for both needs flags lets any caller that checks them skip this
			// instance completely.
			return false;
		}

		@Override
		public boolean needsDisplay() {
			return false;
		}
	};

	/**
	 * The point returned is on the ray; Triangle returns positive infinity on all axes for a miss,
	 * and NOGEOMETRY returns NaN.
	 */
	Float3 glIntersect(final Float3 origin, final Float3 direction);

	Iterator<Geometry.Triangle> glTriangulate();

	/**
	 * The center and the range come as separate vectors; NOGEOMETRY gives a NaN center with a zero
	 * range.
	 */
	Float3 glAABBCenter();

	Float3 glAABBRange();

	/**
	 *
	 * Geometry primitive: triangle.
	 */
	public static class Triangle implements Serializable {

		/**
		 * A fixed id keeps serialized triangles readable as long as the field layout stays the
		 * same.
		 */
		private static final long serialVersionUID = 20131031L;

		/**
		 * Indices 0, 1 and 2 match the A, B and C arguments of every setter, and NaN marks a
		 * vertex not yet set.
		 */
		protected float vertex0x = Float.NaN;
		protected float vertex0y = Float.NaN;
		protected float vertex0z = Float.NaN;
		protected float vertex1x = Float.NaN;
		protected float vertex1y = Float.NaN;
		protected float vertex1z = Float.NaN;
		protected float vertex2x = Float.NaN;
		protected float vertex2y = Float.NaN;
		protected float vertex2z = Float.NaN;
		/**
		 * Normals, colors and texture coordinates start as NaN in the initializer block below, not
		 * here in their declarations.
		 */
		protected float normal0x;
		protected float normal0y;
		protected float normal0z;
		protected float normal1x;
		protected float normal1y;
		protected float normal1z;
		protected float normal2x;
		protected float normal2y;
		protected float normal2z;
		protected float colors0r;
		protected float colors0g;
		protected float colors0b;
		protected float colors1r;
		protected float colors1g;
		protected float colors1b;
		protected float colors2r;
		protected float colors2g;
		protected float colors2b;
		/**
		 * The fields are declared with all u values before all v values, and toString, hashCode
		 * and equals keep that order.
		 */
		protected float txture0u;
		protected float txture1u;
		protected float txture2u;
		protected float txture0v;
		protected float txture1v;
		protected float txture2v;

		{
			// The initializer runs before any constructor body. Using NaN lets an attribute that
			// was never set be told apart from a real zero, and equals still treats two NaNs as
			// equal.
			this.normal0x = this.normal0y = this.normal0z = Float.NaN;
			this.normal1x = this.normal1y = this.normal1z = Float.NaN;
			this.normal2x = this.normal2y = this.normal2z = Float.NaN;
			this.colors0r = this.colors0g = this.colors0b = Float.NaN;
			this.colors1r = this.colors1g = this.colors1b = Float.NaN;
			this.colors2r = this.colors2g = this.colors2b = Float.NaN;
			this.txture0u = this.txture1u = this.txture2u = Float.NaN;
			this.txture0v = this.txture1v = this.txture2v = Float.NaN;
		}

		/**
		 * Each double is narrowed to float, so precision is lost (0.1 is stored as the nearest
		 * float), and a value beyond the float range becomes infinity.
		 */
		public void setCoordinates(final double vertexAx, final double vertexAy, final double vertexAz, final double vertexBx, final double vertexBy, final double vertexBz, final double vertexCx, final double vertexCy, final double vertexCz) {
			this.vertex0x = (float) vertexAx;
			this.vertex0y = (float) vertexAy;
			this.vertex0z = (float) vertexAz;
			this.vertex1x = (float) vertexBx;
			this.vertex1y = (float) vertexBy;
			this.vertex1z = (float) vertexBz;
			this.vertex2x = (float) vertexCx;
			this.vertex2y = (float) vertexCy;
			this.vertex2z = (float) vertexCz;
		}

		public void setCoordinates(final double[] vertexA, final double[] vertexB, final double[] vertexC) {
			// All three arrays go to Check.nonNull, and their lengths to Check.intValue with 3,
			// before the scalar setter writes any field.
			Check.intValue(Check.nonNull(vertexA).length, 3);
			Check.intValue(Check.nonNull(vertexB).length, 3);
			Check.intValue(Check.nonNull(vertexC).length, 3);
			this.setCoordinates(
					vertexA[0], vertexA[1], vertexA[2],
					vertexB[0], vertexB[1], vertexB[2],
					vertexC[0], vertexC[1], vertexC[2]);
		}

		/**
		 * Components are read through x(), y() and z() and then go through the same float
		 * narrowing as the scalar form.
		 */
		public void setCoordinates(final Float3 vertexA, final Float3 vertexB, final Float3 vertexC) {
			Check.nonNull(vertexA);
			Check.nonNull(vertexB);
			Check.nonNull(vertexC);
			this.setCoordinates(
					vertexA.x(), vertexA.y(), vertexA.z(),
					vertexB.x(), vertexB.y(), vertexB.z(),
					vertexC.x(), vertexC.y(), vertexC.z());
		}

		/**
		 * Widening float to double is exact, so the array shows the stored float value. The array
		 * is new on each call, and any index other than 0, 1 or 2 (for example 3 or -1) gives
		 * null.
		 */
		public double[] getCoordinates(final int index) {
			if (0 == index) {
				return new double[]{this.vertex0x, this.vertex0y, this.vertex0z};
			}
			if (1 == index) {
				return new double[]{this.vertex1x, this.vertex1y, this.vertex1z};
			}
			if (2 == index) {
				return new double[]{this.vertex2x, this.vertex2y, this.vertex2z};
			}
			return null;
		}

		/**
		 * Normals are stored exactly as given: nothing here normalizes them or checks them against
		 * the winding of the vertices.
		 */
		public void setNormals(final double normalAx, final double normalAy, final double normalAz, final double normalBx, final double normalBy, final double normalBz, final double normalCx, final double normalCy, final double normalCz) {
			this.normal0x = (float) normalAx;
			this.normal0y = (float) normalAy;
			this.normal0z = (float) normalAz;
			this.normal1x = (float) normalBx;
			this.normal1y = (float) normalBy;
			this.normal1z = (float) normalBz;
			this.normal2x = (float) normalCx;
			this.normal2y = (float) normalCy;
			this.normal2z = (float) normalCz;
		}

		public void setNormals(final double[] normalA, final double[] normalB, final double[] normalC) {
			// These checks work like the coordinate setter: each array must be non-null with
			// length 3 before any normal is written.
			Check.intValue(Check.nonNull(normalA).length, 3);
			Check.intValue(Check.nonNull(normalB).length, 3);
			Check.intValue(Check.nonNull(normalC).length, 3);
			this.setNormals(
					normalA[0], normalA[1], normalA[2],
					normalB[0], normalB[1], normalB[2],
					normalC[0], normalC[1], normalC[2]);
		}

		public void setNormals(final Float3 normalA, final Float3 normalB, final Float3 normalC) {
			Check.nonNull(normalA);
			Check.nonNull(normalB);
			Check.nonNull(normalC);
			this.setNormals(
					normalA.x(), normalA.y(), normalA.z(),
					normalB.x(), normalB.y(), normalB.z(),
					normalC.x(), normalC.y(), normalC.z());
		}

		/**
		 * Like getCoordinates, this returns a fresh array for index 0 to 2 and null for any other
		 * index.
		 */
		public double[] getNormals(final int index) {
			if (0 == index) {
				return new double[]{this.normal0x, this.normal0y, this.normal0z};
			}
			if (1 == index) {
				return new double[]{this.normal1x, this.normal1y, this.normal1z};
			}
			if (2 == index) {
				return new double[]{this.normal2x, this.normal2y, this.normal2z};
			}
			return null;
		}

		/**
		 * The three values for each vertex are red, green and blue, and each is narrowed to float
		 * like the other attributes.
		 */
		public void setColors(final double colorsAr, final double colorsAg, final double colorsAb, final double colorsBr, final double colorsBg, final double colorsBb, final double colorsCr, final double colorsCg, final double colorsCb) {
			this.colors0r = (float) colorsAr;
			this.colors0g = (float) colorsAg;
			this.colors0b = (float) colorsAb;
			this.colors1r = (float) colorsBr;
			this.colors1g = (float) colorsBg;
			this.colors1b = (float) colorsBb;
			this.colors2r = (float) colorsCr;
			this.colors2g = (float) colorsCg;
			this.colors2b = (float) colorsCb;
		}

		public void setColors(final double[] colorsA, final double[] colorsB, final double[] colorsC) {
			Check.intValue(Check.nonNull(colorsA).length, 3);
			Check.intValue(Check.nonNull(colorsB).length, 3);
			Check.intValue(Check.nonNull(colorsC).length, 3);
			this.setColors(
					colorsA[0], colorsA[1], colorsA[2],
					colorsB[0], colorsB[1], colorsB[2],
					colorsC[0], colorsC[1], colorsC[2]);
		}

		public void setColors(final Float3 colorsA, final Float3 colorsB, final Float3 colorsC) {
			Check.nonNull(colorsA);
			Check.nonNull(colorsB);
			Check.nonNull(colorsC);
			this.setColors(
					colorsA.x(), colorsA.y(), colorsA.z(),
					colorsB.x(), colorsB.y(), colorsB.z(),
					colorsC.x(), colorsC.y(), colorsC.z());
		}

		/**
		 * Unset colors come back as NaN, not as black, and any index outside 0 to 2 gives null.
		 */
		public double[] getColors(final int index) {
			if (0 == index) {
				return new double[]{this.colors0r, this.colors0g, this.colors0b};
			}
			if (1 == index) {
				return new double[]{this.colors1r, this.colors1g, this.colors1b};
			}
			if (2 == index) {
				return new double[]{this.colors2r, this.colors2g, this.colors2b};
			}
			return null;
		}

		/**
		 * Arguments come as (u, v) pairs for each vertex, while the fields are declared all u
		 * values first.
		 */
		public void setTextures(final double textureAu, final double textureAv, final double textureBu, final double textureBv, final double textureCu, final double textureCv) {
			this.txture0u = (float) textureAu;
			this.txture0v = (float) textureAv;
			this.txture1u = (float) textureBu;
			this.txture1v = (float) textureBv;
			this.txture2u = (float) textureCu;
			this.txture2v = (float) textureCv;
		}

		public void setTextures(final double[] textureA, final double[] textureB, final double[] textureC) {
			// Texture arrays must have length 2 (u and v), not the length 3 used by the other
			// attributes.
			Check.intValue(Check.nonNull(textureA).length, 2);
			Check.intValue(Check.nonNull(textureB).length, 2);
			Check.intValue(Check.nonNull(textureC).length, 2);
			this.setTextures(
					textureA[0], textureA[1],
					textureB[0], textureB[1],
					textureC[0], textureC[1]);
		}

		/**
		 * For each Float2, x() is taken as u and y() as v.
		 */
		public void setTextures(final Float2 textureA, final Float2 textureB, final Float2 textureC) {
			Check.nonNull(textureA);
			Check.nonNull(textureB);
			Check.nonNull(textureC);
			this.setTextures(
					textureA.x(), textureA.y(),
					textureB.x(), textureB.y(),
					textureC.x(), textureC.y());
		}

		/**
		 * Returns {u, v} for index 0 to 2 and null for any other index; unset values are NaN.
		 */
		public double[] getTextures(final int index) {
			if (0 == index) {
				return new double[]{this.txture0u, this.txture0v};
			}
			if (1 == index) {
				return new double[]{this.txture1u, this.txture1v};
			}
			if (2 == index) {
				return new double[]{this.txture2u, this.txture2v};
			}
			return null;
		}

		/**
		 * Solves origin + t·direction = V0 + u·(V1−V0) + v·(V2−V0), rewritten as t·direction +
		 * u·(V0−V1) + v·(V0−V2) = V0 − origin. Read row by row, the columns of A are direction,
		 * V0−V1 and V0−V2. Example: V0=(0,0,0), V1=(1,0,0), V2=(0,1,0), origin=(0.25,0.25,1) and
		 * direction=(0,0,−1) give b=(−0.25,−0.25,−1), and solving gives t=1, u=0.25, v=0.25.
		 */
		public Float3 glIntersect(final Float3 origin, final Float3 direction) {
			final Float3x3 A = new Float3x3(
					direction.x(), this.vertex0x - this.vertex1x,
					this.vertex0x - this.vertex2x, direction.y(),
					this.vertex0y - this.vertex1y, this.vertex0y - this.vertex2y,
					direction.z(), this.vertex0z - this.vertex1z, this.vertex0z - this.vertex2z);
			final Float3 b = new Float3(this.vertex0x - origin.x(), this.vertex0y - origin.y(), this.vertex0z - origin.z());
			// x holds (t, u, v): the ray parameter and the weights of the edges from V0 toward V1
			// and toward V2.
			final Float3 x = A.inverse().multiply(b);
			// t ≥ 0 keeps only hits at or in front of the origin, and u, v ≥ 0 with u+v ≤ 1 keeps
			// the hit inside the triangle, edges included. With the example above, 0.25+0.25=0.5
			// passes, but u=0.6 with v=0.5 would fail. Any NaN component fails every comparison
			// and so counts as a miss.
			if (x.x() >= 0d && x.y() >= 0d && x.z() >= 0d && x.y() + x.z() <= 1d) {
				// t is measured in lengths of direction, because direction is used as given; the
				// example gives (0.25,0.25,1)+1·(0,0,−1)=(0.25,0.25,0).
				return origin.add(direction.multiply(x.x()));
			} else {
				// A miss gives positive infinity on every axis, which is greater than any finite
				// distance, whereas NOGEOMETRY gives NaN.
				final double INFINITY = Double.POSITIVE_INFINITY;
				return new Float3(INFINITY, INFINITY, INFINITY);
			}
		}

		@Override
		public String toString() {
			// Lists all 33 fields in their declared order, with all u texture values before the v
			// values.
			return "Triangle{" + "vertex0x=" + this.vertex0x + ", vertex0y=" + this.vertex0y + ", vertex0z=" + this.vertex0z + ", vertex1x=" + this.vertex1x + ", vertex1y=" + this.vertex1y + ", vertex1z=" + this.vertex1z + ", vertex2x=" + this.vertex2x + ", vertex2y=" + this.vertex2y + ", vertex2z=" + this.vertex2z + ", normal0x=" + this.normal0x + ", normal0y=" + this.normal0y + ", normal0z=" + this.normal0z + ", normal1x=" + this.normal1x + ", normal1y=" + this.normal1y + ", normal1z=" + this.normal1z + ", normal2x=" + this.normal2x + ", normal2y=" + this.normal2y + ", normal2z=" + this.normal2z + ", colors0r=" + this.colors0r + ", colors0g=" + this.colors0g + ", colors0b=" + this.colors0b + ", colors1r=" + this.colors1r + ", colors1g=" + this.colors1g + ", colors1b=" + this.colors1b + ", colors2r=" + this.colors2r + ", colors2g=" + this.colors2g + ", colors2b=" + this.colors2b + ", txture0u=" + this.txture0u + ", txture1u=" + this.txture1u + ", txture2u=" + this.txture2u + ", txture0v=" + this.txture0v + ", txture1v=" + this.txture1v + ", txture2v=" + this.txture2v + '}';
		}

		@Override
		public int hashCode() {
			// Mixes the bits of the same 33 fields that equals compares, by the same
			// floatToIntBits rule, so equal triangles always hash alike; int overflow wraps around
			// silently.
			int hash = 3;
			hash = 97 * hash + Float.floatToIntBits(this.vertex0x);
			hash = 97 * hash + Float.floatToIntBits(this.vertex0y);
			hash = 97 * hash + Float.floatToIntBits(this.vertex0z);
			hash = 97 * hash + Float.floatToIntBits(this.vertex1x);
			hash = 97 * hash + Float.floatToIntBits(this.vertex1y);
			hash = 97 * hash + Float.floatToIntBits(this.vertex1z);
			hash = 97 * hash + Float.floatToIntBits(this.vertex2x);
			hash = 97 * hash + Float.floatToIntBits(this.vertex2y);
			hash = 97 * hash + Float.floatToIntBits(this.vertex2z);
			hash = 97 * hash + Float.floatToIntBits(this.normal0x);
			hash = 97 * hash + Float.floatToIntBits(this.normal0y);
			hash = 97 * hash + Float.floatToIntBits(this.normal0z);
			hash = 97 * hash + Float.floatToIntBits(this.normal1x);
			hash = 97 * hash + Float.floatToIntBits(this.normal1y);
			hash = 97 * hash + Float.floatToIntBits(this.normal1z);
			hash = 97 * hash + Float.floatToIntBits(this.normal2x);
			hash = 97 * hash + Float.floatToIntBits(this.normal2y);
			hash = 97 * hash + Float.floatToIntBits(this.normal2z);
			hash = 97 * hash + Float.floatToIntBits(this.colors0r);
			hash = 97 * hash + Float.floatToIntBits(this.colors0g);
			hash = 97 * hash + Float.floatToIntBits(this.colors0b);
			hash = 97 * hash + Float.floatToIntBits(this.colors1r);
			hash = 97 * hash + Float.floatToIntBits(this.colors1g);
			hash = 97 * hash + Float.floatToIntBits(this.colors1b);
			hash = 97 * hash + Float.floatToIntBits(this.colors2r);
			hash = 97 * hash + Float.floatToIntBits(this.colors2g);
			hash = 97 * hash + Float.floatToIntBits(this.colors2b);
			hash = 97 * hash + Float.floatToIntBits(this.txture0u);
			hash = 97 * hash + Float.floatToIntBits(this.txture1u);
			hash = 97 * hash + Float.floatToIntBits(this.txture2u);
			hash = 97 * hash + Float.floatToIntBits(this.txture0v);
			hash = 97 * hash + Float.floatToIntBits(this.txture1v);
			hash = 97 * hash + Float.floatToIntBits(this.txture2v);
			return hash;
		}

		@Override
		public boolean equals(final Object obj) {
			if (null == obj) {
				return false;
			}
			// Uses getClass instead of instanceof, so an instance of a subclass never equals a
			// plain Triangle.
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final Triangle other = (Triangle) obj;
			// floatToIntBits makes every NaN equal to every other NaN, so two triangles with the
			// same unset attributes compare equal, but 0.0f and −0.0f count as different.
			if (Float.floatToIntBits(this.vertex0x) != Float.floatToIntBits(other.vertex0x)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex0y) != Float.floatToIntBits(other.vertex0y)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex0z) != Float.floatToIntBits(other.vertex0z)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex1x) != Float.floatToIntBits(other.vertex1x)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex1y) != Float.floatToIntBits(other.vertex1y)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex1z) != Float.floatToIntBits(other.vertex1z)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex2x) != Float.floatToIntBits(other.vertex2x)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex2y) != Float.floatToIntBits(other.vertex2y)) {
				return false;
			}
			if (Float.floatToIntBits(this.vertex2z) != Float.floatToIntBits(other.vertex2z)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal0x) != Float.floatToIntBits(other.normal0x)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal0y) != Float.floatToIntBits(other.normal0y)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal0z) != Float.floatToIntBits(other.normal0z)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal1x) != Float.floatToIntBits(other.normal1x)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal1y) != Float.floatToIntBits(other.normal1y)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal1z) != Float.floatToIntBits(other.normal1z)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal2x) != Float.floatToIntBits(other.normal2x)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal2y) != Float.floatToIntBits(other.normal2y)) {
				return false;
			}
			if (Float.floatToIntBits(this.normal2z) != Float.floatToIntBits(other.normal2z)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors0r) != Float.floatToIntBits(other.colors0r)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors0g) != Float.floatToIntBits(other.colors0g)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors0b) != Float.floatToIntBits(other.colors0b)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors1r) != Float.floatToIntBits(other.colors1r)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors1g) != Float.floatToIntBits(other.colors1g)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors1b) != Float.floatToIntBits(other.colors1b)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors2r) != Float.floatToIntBits(other.colors2r)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors2g) != Float.floatToIntBits(other.colors2g)) {
				return false;
			}
			if (Float.floatToIntBits(this.colors2b) != Float.floatToIntBits(other.colors2b)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture0u) != Float.floatToIntBits(other.txture0u)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture1u) != Float.floatToIntBits(other.txture1u)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture2u) != Float.floatToIntBits(other.txture2u)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture0v) != Float.floatToIntBits(other.txture0v)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture1v) != Float.floatToIntBits(other.txture1v)) {
				return false;
			}
			if (Float.floatToIntBits(this.txture2v) != Float.floatToIntBits(other.txture2v)) {
				return false;
			}
			// True only after every one of the 33 fields has matched bit for bit.
			return true;
		}

	}

}
