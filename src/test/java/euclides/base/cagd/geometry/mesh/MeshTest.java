/*
 * Builds small meshes vertex by vertex and face by face, then checks them through Mesh's public
 * queries and its package-visible arrays. Face corners are stored in the flat array face, starting
 * at a face's index. faceNeighbors holds, at the same slot, the face across the edge that starts
 * at that corner, with 0 meaning a border edge. The tests cover adjacency, the rejection of
 * non-manifold faces with the mesh left unchanged, removal through an iterator with slot reuse,
 * and value equality.
 */
package euclides.base.cagd.geometry.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

/** Faces, half-edges and their iterators on a small mesh: adjacency, manifold rules, removal. */
public class MeshTest {

  /**
   * Adds a vertex and places it, since addVertex alone leaves the position to be set.
   */
  private static Vertex vertex(Mesh mesh, double x, double y, double z) {
    Vertex v = mesh.addVertex();
    v.setXYZ(x, y, z);
    return v;
  }

  private static Set<Vertex> set(Vertex... vertices) {
    return new HashSet<Vertex>(Arrays.asList(vertices));
  }

  /** The neighbour recorded across the edge that starts at the given vertex of the face. */
  private static int neighbourAcross(Mesh mesh, Face f, Vertex start) {
    // Scans forward from the face's first slot until it finds the start vertex, so start must be a
    // corner of f.
    int k = f.index;
    while (mesh.face[k] != start.index) {
      k++;
    }
    // The neighbour array is parallel to the face array, so the slot found for the corner also
    // holds the face across its outgoing edge.
    return mesh.faceNeighbors[k];
  }

  @Test
  public void facesHalfEdgesAndAdjacency() throws ManifoldException {
    // A unit square split along its diagonal v1-v3, and a pentagon sharing the edge v3-v2.
    Mesh mesh = new Mesh();
    // The square is split into f1 = v1 v2 v3 and f2 = v1 v3 v4, which share the diagonal in
    // opposite directions (v3→v1 and v1→v3).
    Vertex v1 = vertex(mesh, 0, 0, 0), v2 = vertex(mesh, 1, 0, 0), v3 = vertex(mesh, 1, 1, 0), v4 = vertex(mesh, 0, 1, 0);
    Vertex p1 = vertex(mesh, 2, 0, 0), p2 = vertex(mesh, 3, 0.5, 0), p3 = vertex(mesh, 2, 1, 0);
    Face f1 = mesh.addFace(v1, v2, v3);
    Face f2 = mesh.addFace(v1, v3, v4);
    // The pentagon runs v3→v2, against f1's edge v2→v3, so the two faces join with consistent
    // orientation.
    Face f3 = mesh.addFace(new Vertex[] {v3, v2, p1, p2, p3});

    // Faces come back in the order in which they were added.
    assertEquals(Arrays.asList(f1, f2, f3), Arrays.asList(mesh.getFaceArray()));
    assertArrayEquals(new Vertex[] {v3, v2, p1, p2, p3}, f3.getIncidentVertexArray());
    // v3 is a corner of all three faces.
    assertEquals(new HashSet<Face>(Arrays.asList(f1, f2, f3)), new HashSet<Face>(Arrays.asList(v3.getIncidentFaceArray())));
    assertEquals(set(v2, v3, v4), set(v1.getAdjacentVertexArray()));
    assertEquals(set(v1, v3, p1), set(v2.getAdjacentVertexArray()));

    // shared edges know the face on their other side, border edges know none
    assertEquals(f2.index, neighbourAcross(mesh, f1, v3));
    assertEquals(f1.index, neighbourAcross(mesh, f2, v1));
    // In f1 the edge leaving v2 is v2→v3, the edge shared with the pentagon.
    assertEquals(f3.index, neighbourAcross(mesh, f1, v2));
    assertEquals(f1.index, neighbourAcross(mesh, f3, v3));
    // v1→v2 and p2→p3 have no face on their other side, so they record 0.
    assertEquals(0, neighbourAcross(mesh, f1, v1));
    assertEquals(0, neighbourAcross(mesh, f3, p2));

    // one half-edge per face corner, each starting at its corner, and the same ones as the
    // vertices hand out
    HalfEdge[] edges = mesh.getEdgeArray();
    // 3 + 3 + 5 corners give 11 half-edges.
    assertEquals(3 + 3 + 5, edges.length);
    Set<HalfEdge> fromVertices = new HashSet<HalfEdge>();
    for (Vertex v : mesh.getVertexArray()) {
      for (HalfEdge e : v.getIncidentHalfEdgeArray()) {
        // A half-edge's vertexIndex is the vertex it starts from.
        assertEquals(v.index, e.vertexIndex);
        fromVertices.add(e);
      }
    }
    assertEquals(fromVertices, new HashSet<HalfEdge>(Arrays.asList(edges)));
    // A newly built HalfEdge from the same mesh, vertex index and face index must equal the stored
    // one, so equality goes by value.
    assertTrue(fromVertices.contains(new HalfEdge(mesh, p2.index, f3.index)));
  }

  @Test
  public void nonManifoldFaceIsRejectedAndUndone() throws ManifoldException {
    Mesh mesh = new Mesh();
    Vertex v1 = vertex(mesh, 0, 0, 0), v2 = vertex(mesh, 1, 0, 0), v3 = vertex(mesh, 1, 1, 0), v4 = vertex(mesh, 0, 1, 0);
    Vertex v5 = vertex(mesh, 2, 2, 0);
    Face f1 = mesh.addFace(v1, v2, v3);
    Face f2 = mesh.addFace(v1, v3, v4);
    // Clones every row, because cloning the outer array alone would share the rows that addFace
    // may change.
    int[][] references = new int[mesh.vertexReferences.length][];
    for (int i = 0; i < references.length; i++) {
      references[i] = mesh.vertexReferences[i].clone();
    }
    int[] neighbours = mesh.faceNeighbors.clone();

    // a third face on the edge v1-v3, and a face running along v1->v2 in the same direction as f1
    Vertex[][] bad = { {v3, v1, v5}, {v1, v2, v5} };
    for (Vertex[] face : bad) {
      try {
        mesh.addFace(face);
        fail("accepted " + Arrays.toString(face));
      } catch (ManifoldException e) {
        // expected
      }
      // After each rejection, the faces, half-edges, vertex references and neighbours must match
      // the snapshot exactly, so a failed addFace undoes everything it had changed.
      assertEquals(Arrays.asList(f1, f2), Arrays.asList(mesh.getFaceArray()));
      assertEquals(6, mesh.getEdgeArray().length);
      for (int i = 0; i < references.length; i++) {
        assertArrayEquals(references[i], mesh.vertexReferences[i]);
      }
      for (int i = 0; i < neighbours.length; i++) {
        assertEquals(neighbours[i], mesh.faceNeighbors[i]);
      }
    }

    // the mesh still takes a proper face
    Face f3 = mesh.addFace(v3, v2, v5);
    assertEquals(Arrays.asList(f1, f2, f3), Arrays.asList(mesh.getFaceArray()));
    assertEquals(f3.index, neighbourAcross(mesh, f1, v2));
  }

  @Test
  public void faceRemovalThroughIterator() throws ManifoldException {
    Mesh mesh = new Mesh();
    Vertex v1 = vertex(mesh, 0, 0, 0), v2 = vertex(mesh, 1, 0, 0), v3 = vertex(mesh, 1, 1, 0), v4 = vertex(mesh, 0, 1, 0);
    Vertex v5 = vertex(mesh, 2, 1, 0);
    Face f1 = mesh.addFace(v1, v2, v3);
    Face f2 = mesh.addFace(v1, v3, v4);
    Face f3 = mesh.addFace(v3, v2, v5);

    Iterator<Face> iterator = mesh.getFaceIterator();
    while (iterator.hasNext()) {
      if (iterator.next().equals(f2)) {
        // Removes f2 through the iterator while the loop is running.
        iterator.remove();
      }
    }

    assertEquals(Arrays.asList(f1, f3), Arrays.asList(mesh.getFaceArray()));
    // Only the 3 + 3 half-edges of f1 and f3 remain.
    assertEquals(6, mesh.getEdgeArray().length);
    assertEquals(0, v4.getIncidentFaceArray().length);
    // With f2 gone, v4 is no longer a neighbour of v1.
    assertEquals(set(v2, v3), set(v1.getAdjacentVertexArray()));
    // The diagonal v3→v1 is now a border edge of f1.
    assertEquals(0, neighbourAcross(mesh, f1, v3));
    assertEquals(f3.index, neighbourAcross(mesh, f1, v2));
    assertFalse(mesh.getEdgeIterator().next().equals(new HalfEdge(mesh, v4.index, f2.index)));

    // the freed slot is used again
    Face f4 = mesh.addFace(v1, v3, v4);
    // The face count is back to 3.
    assertEquals(3, mesh.getFaceArray().length);
    // The newly added face is recorded as f1's neighbour across the diagonal again.
    assertEquals(f4.index, neighbourAcross(mesh, f1, v3));
  }

  @Test
  public void meshesBuiltAlikeAreEqual() throws ManifoldException {
    Mesh[] meshes = {new Mesh(), new Mesh()};
    for (Mesh mesh : meshes) {
      // Two meshes are built the same way, with identical vertices and one identical face.
      mesh.addFace(vertex(mesh, 0, 0, 0), vertex(mesh, 1, 0, 0), vertex(mesh, 1, 1, 0));
    }
    assertEquals(meshes[0], meshes[1]);
    // Equal meshes must also have equal hash codes.
    assertEquals(meshes[0].hashCode(), meshes[1].hashCode());
  }
}
