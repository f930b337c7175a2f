package euclides.base.cagd.geometry.mesh;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator for traversing a list of {@link Vertex} objects.
 * <p>
 *
 * Iterator that runs over all points in a Mesh. Traverses them one at a time,
 * providing Vertex objects. This iterator works correctly as long as you do no
 * refinement- or decimation-operations while iterating over its point.
 * </p>
 *
 * @see Iterator
 */
public class VertexIterator implements Iterator<Vertex> {

    /** Associated Mesh */
    protected final Mesh mesh;

    /** The index of the current vertex */
    protected int currentVertex;

    /** The index of the next vertex */
    protected int nextVertex;

    /**
     * Vertex iterator constructor.
     *
     * @param m
     *            mesh to traverse.
     */
    protected VertexIterator(Mesh m) {
        this.mesh = m;

        this.currentVertex = 0;
        // currentVertex equal to nextVertex means the iteration is over, since findNext returns
        // its own argument when no later slot is live.
        this.nextVertex = findNext(this.mesh, currentVertex);
    }

    /**
     * Finds the valid index following the given argument.
     *
     * @param m
     *            mesh to traverse.
     * @param vertex
     *            index.
     * @return the next valid index, or the given index if there is none.
     */
    protected static int findNext(Mesh m, int vertex) {
        // Slots run up to vertexCoord.length / 3. Those listed in vertexFree are skipped, and the
        // search starts after the given index.
        final int length = m.vertexCoord.length / 3;
        int result = vertex;

        result += 1;

        while (result < length) { // Linear search
            if (!m.vertexFree.contains(result)) return result;
            ++result;
        }

        return vertex;
    }

    /**
     * returns whether the iterator has a next element.
     *
     * @return has next.
     */
    @Override
    public boolean hasNext() {
        if (nextVertex != currentVertex) return true;

        return false;
    }

    /**
     * returns the next element which is a {@link Vertex}.
     *
     * @return next vertex.
     */
    @Override
    public Vertex next() {
        if (nextVertex == currentVertex) throw new NoSuchElementException();

        currentVertex = nextVertex;
        // The successor is found ahead of time, so hasNext needs no search.
        nextVertex = findNext(mesh, currentVertex);

        return new Vertex(mesh, currentVertex);
    }

    /** removes current vertex from the mesh. */
    @Override
    public void remove() {
        // This removes the slot last returned by next.
        mesh.removeVertex(new Vertex(mesh, currentVertex));
    }
}
