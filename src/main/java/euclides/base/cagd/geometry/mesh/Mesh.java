/*
 * Stores a polygon mesh in flat arrays and keeps its edge connectivity consistent as faces are
 * added and removed, then hands triangles to OpenGL and to ray queries. Vertices are integer slots
 * into parallel coordinate, normal, color, texture and attribute arrays; slot 0 is kept out of use
 * and unused data is NaN. Faces are start offsets into one int array, where each face's vertex ids
 * are followed by RESET, and a parallel array names the neighbor face across each edge. addVertex
 * and the addFace overloads take slots from free pools and grow the arrays by a percentage when
 * the pools run dry. Each addFace records the entries, counters and reference changes it
 * overwrites in a Restore, so a ManifoldException from the private reference helpers rolls the
 * mesh back. Structural changes set needsInit and needsDisplay; glInit fan-triangulates and
 * uploads GL buffers, and glDisplay must follow it because it reads the buffer ids and
 * triangulation stored there.
 */
package euclides.base.cagd.geometry.mesh;

import com.jogamp.common.nio.Buffers;

import euclides.base.Check;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.math.linalg.Float3;
import euclides.base.util.datastructures.Tripple;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.media.opengl.GL2;

/**
 * As a Geometry, the mesh answers bounding-box, triangle and ray queries, and a scene drives
 * glInit and glDisplay through the needsInit and needsDisplay flags.
 */
public class Mesh implements Geometry {

	// vertex data

	protected float[] vertexCoord; // (3*i+0..2) coordinates
	/**
	 * Present only when normals are enabled; code that reads it checks for null first.
	 */
	protected float[] vertexNrmls; // (3*i+0..2) normals
	/**
	 * Three color floats per vertex slot at 3*i, or null when colors are off.
	 */
	protected float[] vertexColrs;
	/**
	 * Two texture coordinates per vertex slot at 2*i, or null when textures are off.
	 */
	protected float[] vertexTexts;

	/**
	 * Component j of vertex slot i lives at vertexAttributeDimension*i+j; for dimension 2, slot 5
	 * uses entries 10 and 11.
	 */
	protected float[] vertexAttrb; // Multi-dimensional user-defined data.
	/**
	 * Zero whenever vertexAttrb is null; glInit generates this many attribute buffers.
	 */
	protected int vertexAttributeDimension; // Attribute length.

	/**
	 * Evaluates to NaN, which marks unused vertex data; the bounding-box methods skip any vertex
	 * with a NaN coordinate.
	 */
	protected static final float NODATA = 0.0f / 0.0f;

	/**
	 * Clamped by the constructor to 100..1000 percent; at 100 the growth in addVertex falls back
	 * to one extra slot.
	 */
	protected int vertexIncrease; // if arrays overflow:
	// (array.size * vertexIncrease / 100) new size

	protected HashSet<Integer> vertexFree; // unused vertex indices
	/**
	 * Row i lists the start offsets of the faces using vertex i; referenceVertex reorders a row in
	 * place so consecutive faces share an edge around the vertex when it can, while referenceFace
	 * and removeFace replace rows with new arrays.
	 */
	protected int[][] vertexReferences; // each vertex knows its faces

	// face data

	protected int[] face; // vertex indices per face, each face ended by RESET
	/**
	 * Entry k names the face across the edge that starts at the vertex in face[k] and ends at the
	 * next one, wrapping to the face's first vertex. Zero can mean no neighbor because offset 0 is
	 * never handed out as a face slot.
	 */
	protected int[] faceNeighbors; // neighbor face per edge, 0 if none

	/**
	 * Terminates each face in face[] and fills free entries; face[0] keeps this value from
	 * construction.
	 */
	protected static final int RESET = -1; // reset value for face

	/**
	 * Number of live faces, raised by addFace and lowered by removeFace.
	 */
	protected int faceNumber;
	/**
	 * Offset of the terminating RESET of the furthest face written, e.g. 4 after a triangle at
	 * offset 1.
	 */
	protected int faceMaxIndex; // highest used face slot

	/**
	 * Percentage clamped to 100..1000; each face-array growth also adds at least 15 entries.
	 */
	protected int faceIncrease; // if arrays overflow:
	// (array.size * faceIncrease / 100) new size
	protected LinkedList<Integer> freeTris; // unused triangle slots
	/**
	 * The free lists hold start offsets of RESET runs: a triangle slot needs four entries (three
	 * ids plus RESET), a quad slot five.
	 */
	protected LinkedList<Integer> freeQuads; // unused quad slots
	/**
	 * Polygon slots serve any face size; the triangle and quad adders measure the RESET run behind
	 * such a slot, and the array adder checks its length before use.
	 */
	protected LinkedList<Integer> freePolys; // unused polygon slots (>= 5)

	// opengl knowledge

	protected IntBuffer bufferIds = null;
	/**
	 * One buffer per attribute component, filled by glInit; glInfo reads its backing array.
	 */
	protected IntBuffer attributeBufferIds = null;
	/**
	 * Fan triangulation from the last glInit, three vertex slots per triangle; glDisplay draws its
	 * length.
	 */
	protected int[] triangulation = null; // [aPolygon: f0 f1 f2 f0 f2 f3]

	/**
	 * Set by each face change and cleared at the start of glInit.
	 */
	protected boolean needsInit = true;
	/**
	 * Set by each face change and cleared at the start of glDisplay.
	 */
	protected boolean needsDisplay = true;
	/**
	 * Built by the last glInit and returned again when the mesh was already initialized in the
	 * same pass.
	 */
	protected GLInfo glInfo = null;

	/**
	 * Room for 100 vertices and 500 face entries, doubling storage on overflow, with no optional
	 * vertex data.
	 */
	public Mesh() {
		this(100, 200, 500, 200, false, false, false, 0);
	}

	/**
	 * Same capacities and growth as the default constructor, with the chosen optional arrays.
	 */
	public Mesh(boolean withNormals, boolean withColors,
			boolean withTextures,
			int attributeDimension) {
		this(100, 200, 500, 200, withNormals, withColors,
				withTextures, attributeDimension);
	}

	/**
	 * Allocates the vertex arrays with capacity+1 slots because slot 0 is reserved, and puts slots
	 * 1..capacity in the free set. Face storage starts all RESET with one polygon slot at offset
	 * 1, so offset 0 stays a terminator and 0 can mean no neighbor.
	 */
	public Mesh(int vertexCapacity, int vertexFactor, int faceCapacity,
			int faceFactor, boolean withNormals, boolean withColors,
			boolean withTextures, int attributeDimension) {

		// A capacity of 0 or less still gives one usable slot; 100 becomes 101 slots.
		int vSize = Math.max(1, vertexCapacity) + 1;
		vertexCoord = new float[vSize * 3];

		if (withNormals) {
			vertexNrmls = new float[vSize * 3];
		} else {
			vertexNrmls = null;
		}
		if (withColors) {
			vertexColrs = new float[vSize * 3];
		} else {
			vertexColrs = null;
		}
		if (withTextures) {
			vertexTexts = new float[vSize * 2];
		} else {
			vertexTexts = null;
		}
		// A dimension below 1 turns attributes off and stores 0.
		if (attributeDimension >= 1) {
			vertexAttributeDimension = attributeDimension;
			vertexAttrb = new float[vSize * vertexAttributeDimension];
		} else {
			vertexAttributeDimension = 0;
			vertexAttrb = null;
		}

		// Rows start as empty arrays rather than null, so the reference helpers can loop over any
		// row directly.
		vertexReferences = new int[vSize][0];
		vertexFree = new HashSet<Integer>();

		// A factor of 50 becomes 100, and 5000 becomes 1000.
		vertexIncrease = Math.min(Math.max(vertexFactor, 100), 1000);

		// Every slot, reserved slot 0 included, starts as NODATA.
		for (int i = 0; i < vSize; ++i) {

			vertexCoord[3 * i + 0] = NODATA;
			vertexCoord[3 * i + 1] = NODATA;
			vertexCoord[3 * i + 2] = NODATA;

			if (withNormals) {
				vertexNrmls[3 * i + 0] = NODATA;
				vertexNrmls[3 * i + 1] = NODATA;
				vertexNrmls[3 * i + 2] = NODATA;
			}
			if (withColors) {
				vertexColrs[3 * i + 0] = NODATA;
				vertexColrs[3 * i + 1] = NODATA;
				vertexColrs[3 * i + 2] = NODATA;
			}
			if (withTextures) {
				vertexTexts[2 * i + 0] = NODATA;
				vertexTexts[2 * i + 1] = NODATA;
			}
			if (attributeDimension >= 1) {
				for (int j = 0; j < attributeDimension; ++j) {
					vertexAttrb[attributeDimension * i + j] = NODATA;
				}
			}
			// Slot 0 is never added to the free set, so addVertex never returns it.
			if (i > 0) {
				vertexFree.add(i);
			}
		}

		// At least one entry, so the face array is never empty.
		int fSize = Math.max(1, faceCapacity);
		face = new int[fSize];
		faceNeighbors = new int[fSize];

		freeTris = new LinkedList<Integer>();
		freeQuads = new LinkedList<Integer>();
		freePolys = new LinkedList<Integer>();

		faceIncrease = Math.min(Math.max(faceFactor, 100), 1000);
		faceNumber = 0;
		faceMaxIndex = 0;

		for (int i = 0; i < fSize; ++i) {
			face[i] = RESET;
			faceNeighbors[i] = 0;
		}
		// The whole initial array is one free polygon slot; the adders split it as faces are
		// placed.
		freePolys.add(1);

		needsInit = true;
		needsDisplay = true;
		bufferIds = null;
	}

	public boolean hasNormals() {
		if (vertexNrmls != null) {
			return true;
		}
		return false;
	}

	/**
	 * Enabling allocates a new NaN-filled array sized to the current vertex slots, discarding any
	 * earlier normals; disabling drops them.
	 */
	public void setNormals(boolean activate) {
		if (activate) {
			int length = vertexCoord.length / 3;
			vertexNrmls = new float[3 * length];
			for (int i = 0; i < vertexNrmls.length; ++i) {
				vertexNrmls[i] = NODATA;
			}
		} else {
			vertexNrmls = null;
		}
	}

	public boolean hasColors() {
		if (vertexColrs != null) {
			return true;
		}
		return false;
	}

	/**
	 * Works like setNormals, for three color floats per slot.
	 */
	public void setColors(boolean activate) {
		if (activate) {
			int length = vertexCoord.length / 3;
			vertexColrs = new float[3 * length];
			for (int i = 0; i < vertexColrs.length; ++i) {
				vertexColrs[i] = NODATA;
			}
		} else {
			vertexColrs = null;
		}
	}

	public boolean hasTextures() {
		if (vertexTexts != null) {
			return true;
		}
		return false;
	}

	/**
	 * Works like setNormals, with two floats per slot.
	 */
	public void setTextures(boolean activate) {
		if (activate) {
			int length = vertexCoord.length / 3;
			vertexTexts = new float[2 * length];
			for (int i = 0; i < vertexTexts.length; ++i) {
				vertexTexts[i] = NODATA;
			}
		} else {
			vertexTexts = null;
		}
	}

	/**
	 * Returns the attribute dimension, 0 when attributes are off.
	 */
	public int hasAttributes() {
		return vertexAttributeDimension;
	}

	/**
	 * A dimension of 1 or more replaces the attribute array with a NaN-filled one of that width;
	 * otherwise attributes are removed.
	 */
	public void setAttributes(int attributeDimension) {
		if (attributeDimension >= 1) {
			int length = vertexCoord.length / 3;
			vertexAttributeDimension = attributeDimension;
			vertexAttrb = new float[length * vertexAttributeDimension];
			for (int i = 0; i < vertexAttrb.length; ++i) {
				vertexAttrb[i] = NODATA;
			}
		} else {
			vertexAttributeDimension = 0;
			vertexAttrb = null;
		}
	}

	/**
	 * Adds a vertex to the mesh and returns it.
	 * 
	 * @return New mesh vertex.
	 */
	public Vertex addVertex() {

		// With no free slot the arrays grow by vertexIncrease percent, but by at least one slot:
		// 101 slots at 200 percent become 202, and at 100 percent 101 becomes 102.
		if (vertexFree.isEmpty()) {

			int oldSize = vertexCoord.length / 3;
			int newSize = Math.max(oldSize * vertexIncrease / 100, oldSize + 1);

			// New rows receive empty face lists; optional arrays that are null stay null because
			// resize passes null through.
			vertexReferences = resize(vertexReferences, newSize, null);

			vertexCoord = resize(vertexCoord, 3 * newSize, NODATA);
			vertexNrmls = resize(vertexNrmls, 3 * newSize, NODATA);
			vertexColrs = resize(vertexColrs, 3 * newSize, NODATA);
			vertexTexts = resize(vertexTexts, 2 * newSize, NODATA);
			vertexAttrb = resize(vertexAttrb, vertexAttributeDimension * newSize, NODATA);

			// Only the new slots become free, since an empty free set means all old ones are
			// taken.
			for (int i = oldSize; i < newSize; ++i) {
				vertexFree.add(i);
			}
		}

		// The slot comes from HashSet iteration, so the index returned does not follow insertion
		// order.
		Integer freePosition = vertexFree.iterator().next();
		vertexFree.remove(freePosition);
		return new Vertex(this, freePosition);
	}

	/**
	 * Adds a face to the mesh and returns it.
	 * 
	 * @return New mesh face.
	 * 
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	public Face addFace(Vertex v1, Vertex v2, Vertex v3) throws ManifoldException {

		/* --- --- input check --- --- */
		int i1 = Check.nonNull(v1).index;
		int i2 = Check.nonNull(v2).index;
		int i3 = Check.nonNull(v3).index;

		// The flags are raised before any check can fail, so even a rejected face forces a new
		// glInit.
		needsInit = true;
		needsDisplay = true;

		/* --- --- find room for new face --- --- */

		if (freeTris.size() + freeQuads.size() + freePolys.size() == 0) {

			// Growth runs only when all three lists are empty, since a triangle fits in a slot
			// from any of them.
			int oldSize = Math.min(face.length, faceNeighbors.length);
			// At least 15 entries are added: 500 entries at 200 percent become 1000, and at 100
			// percent 515.
			int newSize = Math.max(oldSize * faceIncrease / 100, oldSize + 15);

			face = resize(face, newSize, RESET);
			faceNeighbors = resize(faceNeighbors, newSize, 0);

			int end;
			// Walks back over the trailing RESET run; the new slot starts just after the first
			// trailing RESET, which stays as the previous face's terminator. Example: oldSize 10,
			// with face[7] a vertex and face[8..9] RESET, gives end 3 and slot 9.
			for (end = 1; end < oldSize && face[oldSize - end] == RESET; ++end) {}

			freePolys.add(oldSize - end + 2);
		}

		/* --- --- find free indices --- --- */
		int index = -1;

		// A free triangle slot is used first, then a polygon slot, and a quad slot last.
		if (freeTris.size() > 0) {
			index = freeTris.pollFirst();
		} else if (freePolys.size() > 0) {
			index = freePolys.pollFirst();

			int size = 0;
			int limit = 10;
			// Counts consecutive RESET entries from the slot start, up to 11, stopping at the
			// array end.
			for (; size <= limit && index + size < face.length && face[index + size] == RESET; ++size) {}

			// The triangle takes four entries, so a run of 8 leaves four at index+4 for a
			// triangle, 9 leaves five for a quad, and 10 or more leaves a polygon slot; shorter
			// remainders are not listed.
			if (size == 8) {
				freeTris.add(index + 4);
			} else if (size == 9) {
				freeQuads.add(index + 4);
			} else if (size >= 10) {
				freePolys.add(index + 4);
			}
		} else {
			index = freeQuads.pollFirst();
		}

		/* --- --- initialize new face --- --- */

		Restore undo = new Restore();
		// Old values go into the undo list before being overwritten, so a manifold failure
		// restores the slot and counters exactly.
		undo.add("face", index + 0, face[index + 0]);
		undo.add("face", index + 1, face[index + 1]);
		undo.add("face", index + 2, face[index + 2]);
		undo.add("face", index + 3, face[index + 3]);

		undo.add("faceNeighbors", index + 0, faceNeighbors[index + 0]);
		undo.add("faceNeighbors", index + 1, faceNeighbors[index + 1]);
		undo.add("faceNeighbors", index + 2, faceNeighbors[index + 2]);
		undo.add("faceNeighbors", index + 3, faceNeighbors[index + 3]);

		undo.add("faceNumber", faceNumber);
		undo.add("faceMaxIndex", faceMaxIndex);

		// Three vertex ids then RESET; neighbor entries start at 0 and are filled by
		// referenceNeighbor.
		face[index + 0] = i1;
		face[index + 1] = i2;
		face[index + 2] = i3;
		face[index + 3] = RESET;

		faceNeighbors[index + 0] = 0;
		faceNeighbors[index + 1] = 0;
		faceNeighbors[index + 2] = 0;
		faceNeighbors[index + 3] = 0;

		faceNumber += 1;
		// Records the offset of the terminator, e.g. a triangle at offset 1 gives 4.
		faceMaxIndex = Math.max(faceMaxIndex, index + 3);

		try {

			// Neighbors are linked before the face joins any vertex row, so referenceNeighbor's
			// common-face search sees only existing faces; referenceVertex runs last because it
			// reads the neighbor entries and the updated rows.
			undo.add(referenceNeighbor(index, i1, i2));
			undo.add(referenceNeighbor(index, i2, i3));
			undo.add(referenceNeighbor(index, i3, i1));

			undo.add(referenceFace(index, i1));
			undo.add(referenceFace(index, i2));
			undo.add(referenceFace(index, i3));

			undo.add(referenceVertex(i1));
			undo.add(referenceVertex(i2));
			undo.add(referenceVertex(i3));
		} catch (ManifoldException me) {

			// Undo runs in reverse, so each location gets its first recorded value back; the slot
			// is then listed as a free triangle slot, whichever list it came from.
			undo.undo();
			freeTris.add(index);
			throw me;
		}

		return new Face(this, index);
	}

	/**
	 * Adds a face to the mesh and returns it.
	 * 
	 * @return New mesh face.
	 *
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	public Face addFace(Vertex v1, Vertex v2, Vertex v3, Vertex v4) throws ManifoldException {

		/* --- --- input check --- --- */
		int i1 = Check.nonNull(v1).index;
		int i2 = Check.nonNull(v2).index;
		int i3 = Check.nonNull(v3).index;
		int i4 = Check.nonNull(v4).index;

		needsInit = true;
		needsDisplay = true;

		/* --- --- find room for new face --- --- */

		if (freeQuads.size() + freePolys.size() == 0) {

			// Growth is needed when no quad or polygon slot exists, because triangle slots are too
			// short for four ids plus RESET.
			int oldSize = Math.min(face.length, faceNeighbors.length);
			int newSize = Math.max(oldSize * faceIncrease / 100, oldSize + 15);

			face = resize(face, newSize, RESET);
			faceNeighbors = resize(faceNeighbors, newSize, 0);

			// Same tail walk as the triangle adder, but each triangle slot starting inside the
			// merged tail is dropped from freeTris, since the new polygon slot now covers it.
			int end = 1;
			while (end < oldSize && face[oldSize - end] == RESET) {
				end += 1;
				freeTris.remove(Integer.valueOf(oldSize - end + 2));
			}

			freePolys.add(oldSize - end + 2);
		}

		/* --- --- find free indices --- --- */
		int index = -1;

		// A quad slot is preferred; otherwise a polygon slot is split.
		if (freeQuads.size() > 0) {
			index = freeQuads.pollFirst();
		} else {
			index = freePolys.pollFirst();

			int size = 0;
			int limit = 11;
			for (; size <= limit && index + size < face.length && face[index + size] == RESET; ++size) {}

			// The quad takes five entries, so runs of 9, 10 and 11 or more leave four, five and
			// six entries at index+5.
			if (size == 9) {
				freeTris.add(index + 5);
			} else if (size == 10) {
				freeQuads.add(index + 5);
			} else if (size >= 11) {
				freePolys.add(index + 5);
			}
		}

		/* --- --- initialize new face --- --- */

		Restore undo = new Restore();
		undo.add("face", index + 0, face[index + 0]);
		undo.add("face", index + 1, face[index + 1]);
		undo.add("face", index + 2, face[index + 2]);
		undo.add("face", index + 3, face[index + 3]);
		undo.add("face", index + 4, face[index + 4]);

		undo.add("faceNeighbors", index + 0, faceNeighbors[index + 0]);
		undo.add("faceNeighbors", index + 1, faceNeighbors[index + 1]);
		undo.add("faceNeighbors", index + 2, faceNeighbors[index + 2]);
		undo.add("faceNeighbors", index + 3, faceNeighbors[index + 3]);
		undo.add("faceNeighbors", index + 4, faceNeighbors[index + 4]);

		undo.add("faceNumber", faceNumber);
		undo.add("faceMaxIndex", faceMaxIndex);

		face[index + 0] = i1;
		face[index + 1] = i2;
		face[index + 2] = i3;
		face[index + 3] = i4;
		face[index + 4] = RESET;

		faceNeighbors[index + 0] = 0;
		faceNeighbors[index + 1] = 0;
		faceNeighbors[index + 2] = 0;
		faceNeighbors[index + 3] = 0;
		faceNeighbors[index + 4] = 0;

		faceNumber += 1;
		// Offset of the quad's terminator, index+4.
		faceMaxIndex = Math.max(faceMaxIndex, index + 4);

		try {

			undo.add(referenceNeighbor(index, i1, i2));
			undo.add(referenceNeighbor(index, i2, i3));
			undo.add(referenceNeighbor(index, i3, i4));
			undo.add(referenceNeighbor(index, i4, i1));

			undo.add(referenceFace(index, i1));
			undo.add(referenceFace(index, i2));
			undo.add(referenceFace(index, i3));
			undo.add(referenceFace(index, i4));

			undo.add(referenceVertex(i1));
			undo.add(referenceVertex(i2));
			undo.add(referenceVertex(i3));
			undo.add(referenceVertex(i4));
		} catch (ManifoldException me) {

			undo.undo();
			// A failed quad returns its slot to the quad list.
			freeQuads.add(index);
			throw me;
		}

		return new Face(this, index);
	}

	/**
	 * Adds a face to the mesh and returns it.
	 * 
	 * @return New mesh face.
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	public Face addFace(Vertex[] vertices) throws ManifoldException {

		/* --- --- input check --- --- */
		int valence = Check.nonNull(vertices).length;

		// Lengths 3 and 4 use the dedicated adders with their own slot lists; any other length
		// continues below.
		if (vertices.length == 3) {
			return addFace(vertices[0], vertices[1], vertices[2]);
		}
		if (vertices.length == 4) {
			return addFace(vertices[0], vertices[1], vertices[2], vertices[3]);
		}
		for (Vertex v : vertices) {
			Check.nonNull(v);
		}

		needsInit = true;
		needsDisplay = true;

		/* --- --- room for new face --- --- */

		// check if polygon cache contains adequate place...
		int index = -1;
		// Scans polygon slots in list order for one whose next valence entries are all RESET, lie
		// inside the array and begin no other free slot; the first match is taken out of
		// freePolys.
		Integer[] indices = freePolys.toArray(new Integer[freePolys.size()]);
		for (int i = 0; i < indices.length && index == -1; ++i) {

			int test = indices[i];
			boolean isSufficient = true;
			// The terminator at test+valence must lie inside the array.
			if (test + valence >= this.face.length) {
				isSufficient = false;
			}
			for (int j = 1; j <= valence && isSufficient; ++j) {
				if (this.face[test + j] != Mesh.RESET
						|| this.freeTris.contains(test + j)
						|| this.freeQuads.contains(test + j)
						|| this.freePolys.contains(test + j)) {
					isSufficient = false;
				}
			}
			if (isSufficient) {
				index = test;
				// The cast makes remove look up the value instead of treating it as a list
				// position.
				this.freePolys.remove((Integer) test);
			}
		}

		// ...or resize arrays for a new polygon
		if (index == -1) {

			int oldSize = Math.min(face.length, faceNeighbors.length);
			// Growth adds at least 15 + valence entries, so the polygon fits: 500 entries at 100
			// percent for a hexagon become 521.
			int newSize = Math.max(oldSize * faceIncrease / 100, oldSize + 15 + valence);

			// this.face = original size, which could be smaller than valence
			this.face = resize(this.face, newSize, Mesh.RESET);
			this.faceNeighbors = resize(this.faceNeighbors, newSize, 0);

			// update freeCache
			int end = 1;
			// Same tail walk as the quad adder, dropping free slots of every size that begin in
			// the merged tail; the face goes straight to the start of that tail instead of through
			// freePolys.
			while (end < oldSize && (this.face[oldSize - end] == Mesh.RESET)) {
				end++;
				this.freeTris.remove(Integer.valueOf(oldSize - end + 2));
				this.freeQuads.remove(Integer.valueOf(oldSize - end + 2));
				this.freePolys.remove(Integer.valueOf(oldSize - end + 2));
			}
			index = oldSize - end + 2;
		}

		// store it in a local polygon cache
		int size = 0;
		// Counts RESETs from the slot start, up to valence+7, so the space left after the face and
		// its terminator can be listed.
		int limit = 6 + valence;
		for (; size <= limit && index + size < this.face.length
				&& this.face[index + size] == Mesh.RESET; ++size) {
		}

		// The face uses valence+1 entries: a run of valence+5 leaves four at index+valence+1 for a
		// triangle, valence+6 leaves five for a quad, and more leaves a polygon slot. For a
		// pentagon, a run of 10 yields a triangle slot at index+6.
		if (size == valence + 5) {
			this.freeTris.add(index + valence + 1);
		} else if (size == valence + 6) {
			this.freeQuads.add(index + valence + 1);
		} else if (size >= valence + 7) {
			this.freePolys.add(index + valence + 1);
		}

		/* --- --- initialize new face --- --- */

		Restore undo = new Restore();
		// Writes each vertex id and zeroes its neighbor entry, recording the old values first.
		for (int i = 0; i < valence; ++i) {

			undo.add("face", index + i, this.face[index + i]);
			this.face[index + i] = vertices[i].index;

			undo.add("faceNeighbors", index + i, this.faceNeighbors[index + i]);
			this.faceNeighbors[index + i] = 0;
		}

		undo.add("face", index + valence, this.face[index + valence]);
		this.face[index + valence] = RESET;

		undo.add("faceNeighbors", index + valence, this.faceNeighbors[index + valence]);
		this.faceNeighbors[index + valence] = 0;

		undo.add("faceNumber", faceNumber);
		this.faceNumber += 1;
		undo.add("faceMaxIndex", faceMaxIndex);
		// Offset of the polygon's terminator.
		this.faceMaxIndex = Math.max(this.faceMaxIndex, index + valence);

		/* --- --- update references --- --- */

		try {

			// Edge i runs from vertex i to vertex i+1, and the modulo closes the last edge back to
			// the first vertex; as in the fixed adders, neighbors are linked before rows change
			// and sorting comes last.
			for (int i = 0; i < valence; ++i) {
				undo.add(referenceNeighbor(index, vertices[i].index, vertices[(i + 1) % valence].index));
			}
			for (int i = 0; i < valence; ++i) {
				undo.add(referenceFace(index, vertices[i].index));
			}
			for (int i = 0; i < valence; ++i) {
				undo.add(referenceVertex(vertices[i].index));
			}
		} catch (ManifoldException me) {

			undo.undo();
			// A failed polygon returns its slot to freePolys.
			this.freePolys.add(index);
			throw me;
		}

		return new Face(this, index);
	}

	/**
	 * Removes the specified vertex.
	 * 
	 * @param v Vertex
	 */
	public void removeVertex(Vertex v) {
		// Every face using the vertex is removed first, so no face keeps pointing at the freed
		// slot. Iterating the captured row is safe because removeFace stores new row arrays rather
		// than editing this one.
		int[] faces = vertexReferences[Check.nonNull(v).index];
		for (int f : faces) {
			removeFace(new Face(this, f));
		}

		// NODATA lets the bounding-box methods ignore the slot.
		vertexCoord[3 * v.index + 0] = NODATA;
		vertexCoord[3 * v.index + 1] = NODATA;
		vertexCoord[3 * v.index + 2] = NODATA;

		vertexReferences[v.index] = new int[0];
		// The slot can be handed out again by addVertex.
		vertexFree.add(v.index);

		if (vertexNrmls != null) {
			vertexNrmls[3 * v.index + 0] = NODATA;
			vertexNrmls[3 * v.index + 1] = NODATA;
			vertexNrmls[3 * v.index + 2] = NODATA;
		}
		if (vertexColrs != null) {
			vertexColrs[3 * v.index + 0] = NODATA;
			vertexColrs[3 * v.index + 1] = NODATA;
			vertexColrs[3 * v.index + 2] = NODATA;
		}
		if (vertexTexts != null) {
			vertexTexts[2 * v.index + 0] = NODATA;
			vertexTexts[2 * v.index + 1] = NODATA;
		}
		if (vertexAttrb != null) {
			for (int i = 0; i < vertexAttributeDimension; ++i) {
				vertexAttrb[vertexAttributeDimension * v.index + i] = NODATA;
			}
		}
	}

	/**
	 * Removes the specified face.
	 * 
	 * @param f Face
	 */
	public void removeFace(Face f) {

		needsInit = true;
		needsDisplay = true;
		int index = Check.nonNull(f).index;

		/* --- -- remove references from vertices -- --- */
		// get face length
		int counter;
		// The face length is found by scanning to its RESET terminator, e.g. 3 for a triangle.
		for (counter = 0; face[index + counter] != RESET; ++counter) {}

		// update references
		for (int i = 0; i < counter; ++i) {

			int vertex = face[index + i];
			int[] faceRefs = vertexReferences[vertex];
			// Each row holds this face once, so the new row is one entry shorter and the other
			// faces keep their order.
			int[] newFaceRefs = new int[faceRefs.length - 1];
			int position = 0;
			for (int j = 0; j < faceRefs.length; ++j) {
				if (faceRefs[j] != index) {
					newFaceRefs[position++] = faceRefs[j];
				}
			}
			vertexReferences[vertex] = newFaceRefs;
		}

		/* --- -- remove references from neighbouring faces -- --- */
		// update references
		for (int i = 0; i < counter; ++i) {

			// Clears the back-links in each neighbor that name this face; a neighbor of 0 scans
			// offset 0, which is RESET, so nothing changes.
			int neighbor = faceNeighbors[index + i];
			int position = 0;
			while (face[neighbor + position] != RESET) {
				if (faceNeighbors[neighbor + position] == index) {
					faceNeighbors[neighbor + position] = 0;
				}
				position += 1;
			}
		}

		/* --- -- remove connectivity from vertices -- --- */
		// refreshed faceReferences cache again
		for (int i = 0; i < counter; ++i) {

			// Re-sorts each vertex's remaining faces now that the links are cleared; a failure
			// only logs a warning and the removal goes on.
			int vertex = face[index + i];
			try {
				referenceVertex(vertex);
			} catch (ManifoldException ex) {
				Check.warning("internal manifold exception");
			}
		}

		/* --- --- remove face from mesh --- --- */
		// reset values
		for (int i = 0; i < counter; ++i) {

			// Entries are reset only now because the loops above read the vertex ids; the slot's
			// neighbor entries are left as they are, and addFace zeroes them on reuse.
			face[index + i] = RESET;
		}

		// get counter: counter in [3,4,5+,...]
		if (counter == 3) {
			// The freed slot goes to the list matching its length, so a triangle's slot is reused
			// first by triangles.
			freeTris.add(index);
		} else if (counter == 4) {
			freeQuads.add(index);
		} else {
			freePolys.add(index);
		}

		// last tasks
		faceNumber -= 1;
		// faceMaxIndex marks a terminator, so it moves back only when this face ended there, e.g.
		// a triangle at offset 9 with faceMaxIndex 12 drops it to 9.
		if (faceMaxIndex == index + counter) {
			faceMaxIndex = index;
		}
	}

	/* ----- ----- ----- ----- ----- Iterators ----- ----- ----- ----- ----- */

	public Iterator<Vertex> getVertexIterator() {
		return new VertexIterator(this);
	}

	public Iterator<HalfEdge> getEdgeIterator() {
		return new HalfEdgeIterator(this);
	}

	public Iterator<Face> getFaceIterator() {
		return new FaceIterator(this);
	}

	/**
	 * Collects the vertex iterator into an array; getEdgeArray and getFaceArray do the same for
	 * their iterators.
	 */
	public Vertex[] getVertexArray() {
		ArrayList<Vertex> result = new ArrayList<Vertex>();
		Iterator<Vertex> iter = getVertexIterator();
		while (iter.hasNext()) {
			result.add(iter.next());
		}
		return result.toArray(new Vertex[result.size()]);
	}

	public HalfEdge[] getEdgeArray() {
		ArrayList<HalfEdge> result = new ArrayList<HalfEdge>();
		Iterator<HalfEdge> iter = getEdgeIterator();
		while (iter.hasNext()) {
			result.add(iter.next());
		}
		return result.toArray(new HalfEdge[result.size()]);
	}

	public Face[] getFaceArray() {
		ArrayList<Face> result = new ArrayList<Face>();
		Iterator<Face> iter = getFaceIterator();
		while (iter.hasNext()) {
			result.add(iter.next());
		}
		return result.toArray(new Face[result.size()]);
	}

	@Override
	public Float3 glIntersect(Float3 origin, Float3 direction) {
		// Starting at positive infinity makes any real hit nearer, and with no triangles the
		// result stays at infinity.
		Float3 intersection = new Float3(Double.POSITIVE_INFINITY,
				Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		Iterator<Triangle> iter = glTriangulate();
		while (iter.hasNext()) {
			Triangle tri = iter.next();
			Float3 testpoint = tri.glIntersect(origin, direction);
			// Keeps the candidate whose offset from origin has the smaller norm2.
			if (testpoint.subtract(origin).norm2() < intersection.subtract(origin).norm2()) {
				intersection = testpoint;
			}
		}
		return intersection;
	}

	@Override
	public Iterator<Triangle> glTriangulate() {
		final Mesh mesh = this;
		// Uses the triangulation stored by glInit while no change has come since; otherwise one is
		// computed from the current faces.
		final int[] triangles = triangulation != null && !needsInit ? triangulation : triangulate();

		// Each next consumes three indices and reads the mesh's current vertex arrays, so
		// coordinate changes made after creation show up in later triangles.
		return new Iterator<Triangle>() {

			private int position = 0;

			@Override
			public boolean hasNext() {
				if (position < triangles.length) {
					return true;
				}
				return false;
			}

			@Override
			public Triangle next() {
				Triangle t = new Triangle();

				int i0 = triangles[position++];
				int i1 = triangles[position++];
				int i2 = triangles[position++];

				t.setCoordinates(
						mesh.vertexCoord[i0 * 3 + 0],
						mesh.vertexCoord[i0 * 3 + 1],
						mesh.vertexCoord[i0 * 3 + 2],
						mesh.vertexCoord[i1 * 3 + 0],
						mesh.vertexCoord[i1 * 3 + 1],
						mesh.vertexCoord[i1 * 3 + 2],
						mesh.vertexCoord[i2 * 3 + 0],
						mesh.vertexCoord[i2 * 3 + 1],
						mesh.vertexCoord[i2 * 3 + 2]);

				// Colors, normals and texture coordinates are copied only when the mesh holds
				// them.
				if (mesh.vertexColrs != null) {
					t.setColors(
							mesh.vertexColrs[i0 * 3 + 0],
							mesh.vertexColrs[i0 * 3 + 1],
							mesh.vertexColrs[i0 * 3 + 2],
							mesh.vertexColrs[i1 * 3 + 0],
							mesh.vertexColrs[i1 * 3 + 1],
							mesh.vertexColrs[i1 * 3 + 2],
							mesh.vertexColrs[i2 * 3 + 0],
							mesh.vertexColrs[i2 * 3 + 1],
							mesh.vertexColrs[i2 * 3 + 2]);
				}

				if (mesh.vertexNrmls != null) {
					t.setNormals(
							mesh.vertexNrmls[i0 * 3 + 0],
							mesh.vertexNrmls[i0 * 3 + 1],
							mesh.vertexNrmls[i0 * 3 + 2],
							mesh.vertexNrmls[i1 * 3 + 0],
							mesh.vertexNrmls[i1 * 3 + 1],
							mesh.vertexNrmls[i1 * 3 + 2],
							mesh.vertexNrmls[i2 * 3 + 0],
							mesh.vertexNrmls[i2 * 3 + 1],
							mesh.vertexNrmls[i2 * 3 + 2]);
				}

				if (mesh.vertexTexts != null) {
					t.setTextures(
							mesh.vertexTexts[i0 * 2 + 0],
							mesh.vertexTexts[i0 * 2 + 1],
							mesh.vertexTexts[i1 * 2 + 0],
							mesh.vertexTexts[i1 * 2 + 1],
							mesh.vertexTexts[i2 * 2 + 0],
							mesh.vertexTexts[i2 * 2 + 1]);
				}

				return t;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public Float3 glAABBCenter() {
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float minZ = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		float maxZ = Float.NEGATIVE_INFINITY;
		// Scans every slot, free ones and slot 0 included, and relies on their NaN coordinates to
		// skip them.
		for (int i = 0; i < this.vertexCoord.length / 3; ++i) {
			float x = this.vertexCoord[i * 3 + 0];
			float y = this.vertexCoord[i * 3 + 1];
			float z = this.vertexCoord[i * 3 + 2];
			if (!Float.isNaN(x) && !Float.isNaN(y) && !Float.isNaN(z)) {
				minX = x < minX ? x : minX;
				minY = y < minY ? y : minY;
				minZ = z < minZ ? z : minZ;
				maxX = x > maxX ? x : maxX;
				maxY = y > maxY ? y : maxY;
				maxZ = z > maxZ ? z : maxZ;
			}
		}
		// With no used vertex the bounds stay infinite and each center component is NaN, since
		// positive plus negative infinity is NaN.
		return new Float3((minX + maxX) / 2.0f, (minY + maxY) / 2.0f, (minZ + maxZ) / 2.0f);
	}

	@Override
	public Float3 glAABBRange() {
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float minZ = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		float maxZ = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < this.vertexCoord.length / 3; ++i) {
			float x = this.vertexCoord[i * 3 + 0];
			float y = this.vertexCoord[i * 3 + 1];
			float z = this.vertexCoord[i * 3 + 2];
			if (!Float.isNaN(x) && !Float.isNaN(y) && !Float.isNaN(z)) {
				minX = x < minX ? x : minX;
				minY = y < minY ? y : minY;
				minZ = z < minZ ? z : minZ;
				maxX = x > maxX ? x : maxX;
				maxY = y > maxY ? y : maxY;
				maxZ = z > maxZ ? z : maxZ;
			}
		}
		// Same scan as glAABBCenter; with no used vertex each extent is negative infinity.
		return new Float3(maxX - minX, maxY - minY, maxZ - minZ);
	}

	@Override
	public boolean needsInit() {
		return needsInit;
	}

	protected GLInfo glInfo() {

		// Slots minus free slots minus reserved slot 0: 101 slots with 97 free give 3 vertices.
		int numberOfVertices = vertexCoord.length / 3 - vertexFree.size() - 1;

		int numberOfTriangles = 0;
		Iterator<Face> iterF = getFaceIterator();
		while (iterF.hasNext()) {
			// A face with n vertices contributes n-2 fan triangles, matching triangulate.
			numberOfTriangles += iterF.next().getIncidentVertexArray().length - 2;
		}

		/* ----- ----- set info ----- ----- */

		GLInfo.GLInfoBuilder builder = new GLInfo.GLInfoBuilder();

		builder.setPrimitiveType(GLInfo.PRIMITIVE_TRIANGLE);
		builder.setPrimitiveNumber(numberOfTriangles);
		builder.setVertexDimension(3);
		builder.setVertexNumber(numberOfVertices);
		builder.setVertexColors((vertexColrs != null) ? true : false);
		builder.setVertexNormals((vertexNrmls != null) ? true : false);
		builder.setVertexTextures((vertexTexts != null) ? true : false);
		// Reads the array behind attributeBufferIds, so glInit must allocate those ids first.
		builder.setVertexAttributeBufferIds(attributeBufferIds.array());

		glInfo = new GLInfo(builder);
		return glInfo;
	}

	protected int[] triangulate() {
		// The first pass sizes the index array and the second fills it with fans from each face's
		// first vertex: a pentagon v0..v4 yields v0 v1 v2, v0 v2 v3, v0 v3 v4.
		int counter = 0;
		Iterator<Face> iter = getFaceIterator();
		while (iter.hasNext()) {
			counter += iter.next().getIncidentVertexArray().length - 2;
		}
		int[] triangles = new int[3 * counter];

		counter = 0;
		iter = getFaceIterator();
		while (iter.hasNext()) {
			Vertex[] vs = iter.next().getIncidentVertexArray();
			Vertex v0 = vs[0];
			for (int i = 0; i < vs.length - 2; ++i) {
				triangles[counter++] = v0.index;
				triangles[counter++] = vs[i + 1].index;
				triangles[counter++] = vs[i + 2].index;
			}
		}

		return triangles;
	}

	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
		// needsInit clears even when the mesh was already initialized in this pass, in which case
		// the cached glInfo is returned.
		needsInit = false;
		if (initialized.contains(this)) {
			return glInfo;
		}

		// Two fixed buffers for coordinates and triangle indices, plus one per optional array.
		int buffer = 2;
		buffer += (vertexNrmls != null) ? 1 : 0;
		buffer += (vertexColrs != null) ? 1 : 0;
		buffer += (vertexTexts != null) ? 1 : 0;

		bufferIds = IntBuffer.allocate(buffer);
		graphics.glGenBuffers(buffer, bufferIds);

		/* ----- ----- ----- buffer id convention ----- ----- ----- */
		/* ----- 0 - vertexCoord						----- ----- */
		/* ----- 1 - face							----- ----- */
		/* ----- then vertexNrmls, vertexColrs, vertexTexts, each if present */
		/* ----- ----- ----- ----- ----- ----- ----- ----- ----- ----- */

		buffer = 0;

		// The whole slot array is uploaded, unused and reserved slots included, so triangle
		// indices can be slot numbers without remapping.
		FloatBuffer vertexBuffer = FloatBuffer.wrap(vertexCoord);
		graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, bufferIds.get(buffer));
		graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_FLOAT * vertexCoord.length,
				vertexBuffer, GL2.GL_STATIC_DRAW);
		buffer++;

		// Kept in the field because glDisplay needs its length and glTriangulate reuses it.
		triangulation = triangulate();

		IntBuffer indexBuffer = IntBuffer.wrap(triangulation);
		// Indices are uploaded through the array-buffer target; glDisplay binds the same id as the
		// element buffer.
		graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, bufferIds.get(buffer));
		graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_INT * triangulation.length,
				indexBuffer, GL2.GL_STATIC_DRAW);
		buffer++;

		if (vertexNrmls != null) {
			FloatBuffer normalBuffer = FloatBuffer.wrap(vertexNrmls);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, bufferIds.get(buffer));
			graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_FLOAT * vertexNrmls.length,
					normalBuffer, GL2.GL_STATIC_DRAW);
			buffer++;
		}
		if (vertexColrs != null) {
			FloatBuffer colorBuffer = FloatBuffer.wrap(vertexColrs);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, bufferIds.get(buffer));
			graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_FLOAT * vertexColrs.length,
					colorBuffer, GL2.GL_STATIC_DRAW);
			buffer++;
		}
		if (vertexTexts != null) {
			FloatBuffer texcoordBuffer = FloatBuffer.wrap(vertexTexts);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, bufferIds.get(buffer));
			graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_FLOAT * vertexTexts.length,
					texcoordBuffer, GL2.GL_STATIC_DRAW);
			buffer++;
		}

		// One buffer per attribute component; with dimension 0 no ids are generated.
		attributeBufferIds = IntBuffer.allocate(vertexAttributeDimension);
		graphics.glGenBuffers(vertexAttributeDimension, attributeBufferIds);
		for (int i = 0; i < vertexAttributeDimension; ++i) {
			// Each buffer gathers component i across all slots: for dimension 2 and 101 slots,
			// buffer 1 holds entries 1, 3, 5 up to 201.
			int attribSize = vertexAttrb.length / vertexAttributeDimension;
			FloatBuffer attributeBuffer = Buffers.newDirectFloatBuffer(attribSize);
			for (int j = 0; j < attribSize; ++j) {
				attributeBuffer.put(vertexAttrb[vertexAttributeDimension * j + i]);
			}
			// Rewinding resets the position to 0 after the puts, so the upload reads from the
			// start.
			attributeBuffer.rewind();
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, attributeBufferIds.get(i));
			graphics.glBufferData(GL2.GL_ARRAY_BUFFER, Buffers.SIZEOF_FLOAT * attributeBuffer.capacity(),
					attributeBuffer, GL2.GL_STATIC_DRAW);
		}

		// glInfo runs after attributeBufferIds has been allocated above, which it needs.
		initialized.add(this);
		glInfo();
		return glInfo;
	}

	@Override
	public boolean needsDisplay() {
		return needsDisplay;
	}

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics,
			int x, int y, int width, int height) {
		// As in glInit, the flag clears even when this mesh was already drawn in the current pass.
		needsDisplay = false;
		if (displayed.contains(this)) {
			return;
		}

		int buffer = 0;

		// Ids are read in the order glInit generated them, so the optional arrays present now must
		// be the ones present at glInit.
		int vertexID = bufferIds.get(buffer++);
		int faceID = bufferIds.get(buffer++);
		int normalID = -1;
		int colorID = -1;
		int textureID = -1;

		if (vertexNrmls != null) {
			normalID = bufferIds.get(buffer++);
		}
		if (vertexColrs != null) {
			colorID = bufferIds.get(buffer++);
		}
		if (vertexTexts != null) {
			textureID = bufferIds.get(buffer++);
		}

		graphics.glEnableClientState(GL2.GL_VERTEX_ARRAY);
		graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, vertexID);
		graphics.glVertexPointer(3, GL2.GL_FLOAT, 0, 0L);

		// The index buffer from glInit becomes the element source for glDrawElements.
		graphics.glBindBuffer(GL2.GL_ELEMENT_ARRAY_BUFFER, faceID);

		if (vertexNrmls != null) {
			graphics.glEnableClientState(GL2.GL_NORMAL_ARRAY);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, normalID);
			graphics.glNormalPointer(GL2.GL_FLOAT, 0, 0L);
		}
		if (vertexColrs != null) {
			graphics.glEnableClientState(GL2.GL_COLOR_ARRAY);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, colorID);
			graphics.glColorPointer(3, GL2.GL_FLOAT, 0, 0L);
		}

		if (vertexTexts != null) {
			graphics.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
			graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, textureID);
			graphics.glTexCoordPointer(2, GL2.GL_FLOAT, 0, 0L);
		}

		// Draws every index of the stored triangulation as unsigned ints from offset 0 of the
		// element buffer.
		graphics.glDrawElements(GL2.GL_TRIANGLES, triangulation.length, GL2.GL_UNSIGNED_INT, 0L);

		// The client states enabled above are switched off again, so later geometry does not
		// inherit these arrays.
		graphics.glDisableClientState(GL2.GL_VERTEX_ARRAY);
		if (vertexNrmls != null) {
			graphics.glDisableClientState(GL2.GL_NORMAL_ARRAY);
		}
		if (vertexColrs != null) {
			graphics.glDisableClientState(GL2.GL_COLOR_ARRAY);
		}
		if (vertexTexts != null) {
			graphics.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
		}
		
		displayed.add(this);
	}

	/* ----- ----- ----- ----- ----- Connectivity ----- ----- ----- ----- ----- */
	/**
	 * reference was set, if not thrown ManifoldException
	 *
	 * @param faceID faceID
	 * @param vertexID1
	 * @param vertexID2
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	private Restore referenceNeighbor(int faceID, int vertexID1, int vertexID2) throws ManifoldException {

		// Links the new face with an existing face across the edge vertexID1 to vertexID2. Because
		// the new face is in no row yet, common faces are existing ones: none leaves a border
		// edge, two throw. Its own writes are undone before any later throw, and the returned
		// Restore lets the caller roll them back.
		Restore undo = new Restore();

		int maxVertices = vertexCoord.length - 1;
		int[] faces1 = Check.nonNull(vertexReferences[Check.intRange(vertexID1, 0, maxVertices)]);
		int[] faces2 = Check.nonNull(vertexReferences[Check.intRange(vertexID2, 0, maxVertices)]);

		/* --- -- find common face -- --- */

		int neighborID = -1;
		for (int f1 : faces1) {
			for (int f2 : faces2) {
				if (f1 == f2) {
					// A second common face means the edge already has two faces.
					if (neighborID != -1) {
						throw new ManifoldException("non-manifold situation (one edge belongs"
								+ " to three or more faces)");
					}
					neighborID = f1;
				}
			}
		}

		/* --- -- update face -- --- */
		// edge in active face?
		if (neighborID == -1) {
			// No existing face shares the edge, so it stays a border edge with neighbor 0.
			return undo;
		}

		// Finds vertexID1 in the new face; the neighbor is stored there because entry k names the
		// edge that starts at face[k].
		int index = faceID;
		while (face[index] != vertexID1) {
			index += 1;
		}

		// update neighbor references in current face
		undo.add("faceNeighbors", index, faceNeighbors[index]);
		faceNeighbors[index] = neighborID;

		// if every reference is set correctly
		if (face[index + 1] != vertexID2) {
			// The edge must run from vertexID1 to the next entry, or wrap from the last entry to
			// the first; otherwise the write is undone and the call throws.
			if (face[index + 1] != RESET) {
				undo.undo();
				throw new ManifoldException("non-manifold situation (edge mismatch)");
			} else if (face[faceID] != vertexID2) {
				undo.undo();
				throw new ManifoldException("non-manifold situation (edge mismatch)");
			}
		}

		/* --- -- update neighbor -- --- */
		// get index
		index = neighborID;
		// In the neighbor the shared edge must run the other way, from vertexID2 to vertexID1, so
		// both faces agree in orientation; new face 1 2 3 and neighbor 2 1 4 match on edge 1-2.
		while (face[index] != vertexID2) {
			index += 1;
		}

		// update neighbor references in current face
		undo.add("faceNeighbors", index, faceNeighbors[index]);
		// Back-link from the neighbor to the new face.
		faceNeighbors[index] = faceID;

		// if every reference is set correctly
		if (face[index + 1] != vertexID1) {
			if (face[index + 1] != RESET) {
				undo.undo();
				throw new ManifoldException("non-manifold situation (edge mismatch)");
			} else if (face[neighborID] != vertexID1) {
				undo.undo();
				throw new ManifoldException("non-manifold situation (edge mismatch)");
			}
		}

		// Holds both old neighbor entries for the caller's undo.
		return undo;
	}

	/**
	 * reference was set, if not thrown ManifoldException
	 * 
	 * @param faceID
	 * @param vertexID
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	private Restore referenceFace(int faceID, int vertexID) throws ManifoldException {

		// Appends faceID to the vertex row by copying into an array one entry longer.
		Restore undo = new Restore();

		int maxVertices = vertexCoord.length - 1;
		int[] references = Check.nonNull(vertexReferences[Check.intRange(vertexID, 0, maxVertices)]);
		// A face id already in the row, as when a vertex is listed twice in one face, throws
		// before anything changes.
		for (int i = 0; i < references.length; ++i) {
			if (references[i] == faceID) {
				throw new ManifoldException("non-manifold situation (face mismatch)");
			}
		}

		int[] newReferences = new int[references.length + 1];
		System.arraycopy(references, 0, newReferences, 0, references.length);
		newReferences[references.length] = faceID;

		// The old row is recorded before being replaced, so undo restores the exact previous
		// array.
		undo.add("vertexReferences", vertexID, vertexReferences[vertexID]);
		vertexReferences[vertexID] = newReferences;
		return undo;
	}

	/**
	 * reference was set, if not thrown ManifoldException
	 * <P>
	 * First search in face where has more than one neighbor. If not search for
	 * any face. We know: there is really only one cycle, no intersections or
	 * holes.
	 * </P>
	 * 
	 * @param vertexID
	 * @throws euclides.base.cagd.geometry.mesh.ManifoldException
	 */
	private Restore referenceVertex(int vertexID) throws ManifoldException {

		// Reorders the vertex's row in place into a chain where each face is followed by its
		// neighbor across the edge leaving the vertex. Fewer than two faces or more than two
		// border edges leave the row unchanged; one border edge or a broken chain throws. On
		// success the Restore holds a copy of the old order.
		Restore undo = new Restore();

		int maxVertices = vertexCoord.length - 1;
		int[] references = Check.nonNull(vertexReferences[Check.intRange(vertexID, 0, maxVertices)]);

		/* --- -- create information arrays -- --- */
		// fewer than two faces: nothing to sort
		if (references.length < 2) {
			return undo;
		}

		// get topology information
		LinkedList<Tripple<Integer, Integer, Integer>> topology = new LinkedList<Tripple<Integer, Integer, Integer>>();
		int borderEdges = 0;
		for (int faceID : references) {

			// get vertex position index
			int index = 0;
			// Position of the vertex inside the face.
			while (face[faceID + index] != vertexID) {
				index += 1;
			}

			// get neighbor refs: right (belongs to ccw)
			int right = faceNeighbors[faceID + index];

			// get neighbor refs: left(ID-1; belongs to cw)
			int leftIndex = faceID + index - 1;
			// The incoming edge starts at the previous entry; when that entry is RESET the vertex
			// is treated as the face's first, and the closing edge from the last vertex is used
			// instead.
			if (face[leftIndex] == RESET) {
				leftIndex = faceID;
				while (face[leftIndex + 1] != RESET) {
					leftIndex += 1;
				}
			}
			int left = faceNeighbors[leftIndex];

			// we save vertexNeighbor-arrangement; get border edges
			if (right == 0) {
				// A zero neighbor on either side counts as a border edge at this vertex; a fully
				// surrounded vertex has none.
				borderEdges += 1;
			}
			if (left == 0) {
				borderEdges += 1;
			}
			// Stores (face, left neighbor, right neighbor).
			topology.add(new Tripple<Integer, Integer, Integer>(faceID, left, right));

		}
		// more than two border edges: leave the order unchanged
		if (borderEdges > 2) {
			// With more than two border edges the order is kept rather than sorted.
			return undo;
		}

		/* --- -- sort references in rotational order -- --- */
		LinkedList<Tripple<Integer, Integer, Integer>> sortedTopology = new LinkedList<Tripple<Integer, Integer, Integer>>();

		// With two border edges the chain starts at the face whose left neighbor is 0, so
		// following right links walks across to the other border.
		if (borderEdges == 2) { // border: get left border ([#,0,#])

			Iterator<Tripple<Integer, Integer, Integer>> iter = topology.iterator();
			Tripple<Integer, Integer, Integer> leftBorder = null;
			while (iter.hasNext()) {
				Tripple<Integer, Integer, Integer> element = iter.next();
				if (element.second == 0) {
					leftBorder = element;
					iter.remove();
				}
			}
			if (leftBorder == null) {
				throw new ManifoldException("non-manifold situation (face mismatch)");
			}
			sortedTopology.add(leftBorder);

		} else if (borderEdges != 0) {
			// A single border edge cannot close into a fan with two ends, so it throws.
			throw new ManifoldException("non-manifold situation (face mismatch)");
		} else { // no border: any
			// For a closed fan any face can start the cycle.
			sortedTopology.add(topology.poll());
		}

		// add faces in required order
		// check if complete
		while (!(topology.isEmpty())) {

			// get searched face
			Iterator<Tripple<Integer, Integer, Integer>> iter = topology.iterator();
			Tripple<Integer, Integer, Integer> nextFace = null;
			// The next face is the right neighbor of the last one placed; row [7, 4, 1] with right
			// links 7 to 1, 1 to 4 and 4 to 7 sorts to [7, 1, 4].
			int searchedFaceID = sortedTopology.peekLast().third;
			while (iter.hasNext()) {
				Tripple<Integer, Integer, Integer> element = iter.next();
				if (element.first == searchedFaceID) {
					nextFace = element;
					iter.remove();
				}
			}
			// A missing face, including a search for 0 while faces remain, means the faces do not
			// form one fan.
			if (nextFace == null) {
				throw new ManifoldException("non-manifold situation (face mismatch)");
			}
			sortedTopology.add(nextFace);
		}

		// set face ids in new arrangement
		int[] copy = new int[references.length];
		// Overwrites the row array itself, so the array in vertexReferences changes without
		// reassignment; the copy keeps the old order for undo.
		for (int i = 0; i < references.length; ++i) {
			copy[i] = references[i];
			references[i] = sortedTopology.pollFirst().first;
		}

		// set references as ccw
		undo.add("vertexReferences", vertexID, copy);
		return undo;
	}

	/* ----- ----- ----- ----- ----- Resize Method ----- ----- ----- ----- ----- */
	// size of new array is specified
	// data are copied if possible
	// remaining entries are set as DEFAULTVALUE

	/**
	 * <P>
	 * Size of new array is specified, data are copied if possible, and
	 * remaining entries are set as DEFAULTVALUE.
	 * </P>
	 * <P>
	 * If array is {@code null} then {@code null} is returned.
	 * </P>
	 * 
	 * @param array
	 * @param size
	 * @param defaultValue
	 * 
	 * @return Reference to new array of specified size.
	 */
	private static float[] resize(float[] array, int size, float defaultValue) {
		// Null stays null, so disabled optional arrays survive growth; otherwise the first
		// min(old, size) values are copied and the rest set to defaultValue, e.g. 4 values resized
		// to 6 gain two defaults.
		if (array == null) {
			return null;
		} else {
			float[] newArray = new float[size];
			System.arraycopy(array, 0, newArray, 0, Math.min(array.length, size));
			for (int i = Math.min(array.length, size); i < size; ++i) {
				newArray[i] = defaultValue;
			}
			return newArray;
		}
	}

	/**
	 * Integer version of the float resize, used for the face and neighbor arrays with RESET and 0
	 * as fill.
	 */
	private static int[] resize(int[] array, int size, int defaultValue) {
		if (array == null) {
			return null;
		} else {
			int[] newArray = new int[size];
			System.arraycopy(array, 0, newArray, 0, Math.min(array.length, size));
			for (int i = Math.min(array.length, size); i < size; ++i) {
				newArray[i] = defaultValue;
			}
			return newArray;

		}
	}

	/**
	 * New rows get their own copy of defaultValue, or an empty array when it is null or empty;
	 * copied rows are the same row objects as in the old outer array.
	 */
	private static int[][] resize(int[][] array, int size, int[] defaultValue) {
		if (array == null) {
			return null;
		} else {
			int[][] newArray = new int[size][];
			System.arraycopy(array, 0, newArray, 0, Math.min(array.length, size));
			for (int i = Math.min(array.length, size); i < size; ++i) {
				if ((defaultValue != null) && (defaultValue.length > 0)) {
					newArray[i] = new int[defaultValue.length];
					System.arraycopy(defaultValue, 0, newArray[i], 0, defaultValue.length);
				} else {
					newArray[i] = new int[0];
				}
			}
			return newArray;
		}
	}

	/**
	 * The class that is used to keep stored values in a specified list and
	 * possibly restore them later. It is used to restore the mesh topology if
	 * a face could not be added.
	 */
	private class Restore {

		/**
		 * Each entry is (field name, array index or null, old value); the name selects which field
		 * undo writes.
		 */
		private final ArrayList<Tripple<String, Object, Object>> list;

		public Restore() {
			list = new ArrayList<Tripple<String, Object, Object>>();
		}

		/**
		 * For scalar counters, which have no index.
		 */
		public void add(String name, int value) {
			list.add(new Tripple<String, Object, Object>(name, null, value));
		}

		public void add(String name, int index, int value) {
			list.add(new Tripple<String, Object, Object>(name, index, value));
		}

		/**
		 * For vertex rows, storing the old row array itself.
		 */
		public void add(String name, int index, int[] value) {
			list.add(new Tripple<String, Object, Object>(name, index, value));
		}

		/**
		 * Appends another Restore's entries after this one's, so nested changes are rolled back
		 * before earlier ones.
		 */
		public void add(Restore undos) {
			list.addAll(undos.list);
		}

		public void undo() {
			int size = list.size();
			// Walks the entries from last to first, so when one location was recorded twice the
			// earliest value is written last and wins.
			for (int i = 1; i <= size; ++i) {
				Tripple<String, Object, Object> cmd = list.get(size - i);
				if (cmd.first.equals("faceNumber")) {
					Mesh.this.faceNumber = (Integer) cmd.third;
				} else if (cmd.first.equals("faceMaxIndex")) {
					Mesh.this.faceMaxIndex = (Integer) cmd.third;
				} else if (cmd.first.equals("face")) {
					Mesh.this.face[(Integer) cmd.second] = (Integer) cmd.third;
				} else if (cmd.first.equals("faceNeighbors")) {
					Mesh.this.faceNeighbors[(Integer) cmd.second] = (Integer) cmd.third;
				} else if (cmd.first.equals("vertexReferences")) {
					Mesh.this.vertexReferences[(Integer) cmd.second] = (int[]) cmd.third;
				} else {
					Check.warning("unable to restore mesh configuration");
				}
			}
			// Clearing makes a second undo do nothing.
			list.clear();
		}
	}

	/* ----- ----- ----- ----- ----- Object Methods ----- ----- ----- ----- ----- */

	@Override
	public String toString() {

		StringBuilder data = new StringBuilder();
		data.append("vertex data:").append("\n");

		// Lists every vertex slot, free ones and slot 0 included, with its optional data and face
		// row.
		for (int i = 0; i < vertexCoord.length / 3; ++i) {

			data.append(String.format("%5d: ", i));

			data.append(String.format("%8f; ", vertexCoord[3 * i + 0]));
			data.append(String.format("%8f; ", vertexCoord[3 * i + 1]));
			data.append(String.format("%8f", vertexCoord[3 * i + 2]));
			if (vertexNrmls != null) {
				data.append(" /N ");
				data.append(String.format("%8f; ", vertexNrmls[3 * i + 0]));
				data.append(String.format("%8f; ", vertexNrmls[3 * i + 1]));
				data.append(String.format("%8f", vertexNrmls[3 * i + 2]));
			}
			if (vertexColrs != null) {
				data.append(" /C ");
				data.append(String.format("%8f; ", vertexColrs[3 * i + 0]));
				data.append(String.format("%8f; ", vertexColrs[3 * i + 1]));
				data.append(String.format("%8f", vertexColrs[3 * i + 2]));
			}
			if (vertexTexts != null) {
				data.append(" /T ");
				data.append(String.format("%8f; ", vertexTexts[2 * i + 0]));
				data.append(String.format("%8f; ", vertexTexts[2 * i + 1]));
			}

			data.append(" -> [");
			for (int j = 0; j < vertexReferences[i].length; ++j) {
				data.append(" ").append(vertexReferences[i][j]);
			}
			data.append(" ]\n");

		}

		data.append("vertex cache:").append("\n");
		data.append(" ").append(vertexFree).append("\n");
		data.append("\n");

		data.append("face data: #").append(faceNumber);
		data.append(" / maxID ").append(faceMaxIndex);
		data.append(" / inc ").append(faceIncrease);
		// Dumps the raw face and neighbor arrays as five (face / neighbor) pairs per line.
		for (int i = 0; i < face.length; ++i) {

			if (i % 5 == 0) {
				data.append("\n").append(String.format("%5d: ", i));
			}
			data.append("(").append(face[i]);
			data.append(" / ").append(faceNeighbors[i]).append(") ");
		}

		data.append("\n").append("face cache:").append("\n");
		data.append("   3: ").append(freeTris).append("\n");
		data.append("   4: ").append(freeQuads).append("\n");
		data.append(" >=5: ").append(freePolys).append("\n");

		return data.toString();
	}

	/**
	 * Mixes the storage layout itself, free lists and growth factors included, over the same
	 * fields that equals compares; vertex attributes are part of neither.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(face);
		result = prime * result + faceIncrease;
		result = prime * result + faceMaxIndex;
		result = prime * result + Arrays.hashCode(faceNeighbors);
		result = prime * result + faceNumber;
		result = prime * result + ((freePolys == null) ? 0 : freePolys.hashCode());
		result = prime * result + ((freeQuads == null) ? 0 : freeQuads.hashCode());
		result = prime * result + ((freeTris == null) ? 0 : freeTris.hashCode());
		result = prime * result + Arrays.hashCode(vertexColrs);
		result = prime * result + Arrays.hashCode(vertexCoord);
		result = prime * result + ((vertexFree == null) ? 0 : vertexFree.hashCode());
		result = prime * result + vertexIncrease;
		result = prime * result + Arrays.hashCode(vertexNrmls);
		result = prime * result + Arrays.deepHashCode(vertexReferences);
		result = prime * result + Arrays.hashCode(vertexTexts);
		return result;
	}

	/**
	 * Compares raw storage, so meshes with the same faces but different slot placement, free-list
	 * order or growth settings are unequal; the LinkedList comparisons depend on order, the
	 * HashSet comparison does not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Mesh other = (Mesh) obj;
		if (!Arrays.equals(face, other.face)) {
			return false;
		}
		if (faceIncrease != other.faceIncrease) {
			return false;
		}
		if (faceMaxIndex != other.faceMaxIndex) {
			return false;
		}
		if (!Arrays.equals(faceNeighbors, other.faceNeighbors)) {
			return false;
		}
		if (faceNumber != other.faceNumber) {
			return false;
		}
		if (freePolys == null) {
			if (other.freePolys != null) {
				return false;
			}
		} else if (!freePolys.equals(other.freePolys)) {
			return false;
		}
		if (freeQuads == null) {
			if (other.freeQuads != null) {
				return false;
			}
		} else if (!freeQuads.equals(other.freeQuads)) {
			return false;
		}
		if (freeTris == null) {
			if (other.freeTris != null) {
				return false;
			}
		} else if (!freeTris.equals(other.freeTris)) {
			return false;
		}
		if (!Arrays.equals(vertexColrs, other.vertexColrs)) {
			return false;
		}
		if (!Arrays.equals(vertexCoord, other.vertexCoord)) {
			return false;
		}
		if (vertexFree == null) {
			if (other.vertexFree != null) {
				return false;
			}
		} else if (!vertexFree.equals(other.vertexFree)) {
			return false;
		}
		if (vertexIncrease != other.vertexIncrease) {
			return false;
		}
		if (!Arrays.equals(vertexNrmls, other.vertexNrmls)) {
			return false;
		}
		if (!Arrays.deepEquals(vertexReferences, other.vertexReferences)) {
			return false;
		}
		if (!Arrays.equals(vertexTexts, other.vertexTexts)) {
			return false;
		}
		return true;
	}
}
