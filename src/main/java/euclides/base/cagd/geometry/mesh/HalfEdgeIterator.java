/*
 * Yields every half-edge of a Mesh by reading the face array one position at a time. nextPosition
 * moves through the current face's run, and at the run's closing RESET it jumps to the next face
 * start that FaceIterator.findNext reports. Each half-edge carries the vertex index stored at its
 * position and the start slot of its face.
 */
package euclides.base.cagd.geometry.mesh;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator for traversing a list of {@link HalfEdge} objects.
 * <p>
 *
 * Iterator that runs over all half-edges in a Mesh, border half-edges
 * included: face by face, and within a face in winding order. This iterator
 * works correctly as long as you do no refinement- or decimation-operations
 * while iterating over its half-edges.
 * </p>
 *
 * @see Iterator
 */
public class HalfEdgeIterator implements Iterator<HalfEdge> {

    /** Associated Mesh */
    protected final Mesh mesh;

    /** The start index of the face of the next half-edge */
    protected int nextFace;

    /** The position in the face array of the next half-edge's start vertex */
    protected int nextPosition;

    /**
     * Half-edge iterator constructor.
     *
     * @param m
     *            mesh to traverse.
     */
    protected HalfEdgeIterator(Mesh m) {
        this.mesh = m;

        // 0 marks the end, since no face starts at slot 0.
        this.nextFace = FaceIterator.findNext(this.mesh, 0);
        this.nextPosition = this.nextFace;
    }

    /**
     * returns whether the iterator has a next element.
     *
     * @return has next.
     */
    @Override
    public boolean hasNext() {
        return nextFace != 0;
    }

    /**
     * returns the next element which is a {@link HalfEdge}.
     *
     * @return next half-edge.
     */
    @Override
    public HalfEdge next() {
        if (nextFace == 0) throw new NoSuchElementException();

        HalfEdge result = new HalfEdge(mesh, mesh.face[nextPosition], nextFace);

        // The next position is the next entry of the same face, or the start of the next face.
        nextPosition += 1;
        if (mesh.face[nextPosition] == Mesh.RESET) {
            int following = FaceIterator.findNext(mesh, nextFace);
            // findNext returns its argument when no face follows, and that result becomes the end
            // marker 0. With entries [RESET, 4, 7, RESET], the iterator yields half-edges starting
            // at vertices 4 and 7, then nextFace becomes 0.
            nextFace = (following == nextFace) ? 0 : following;
            nextPosition = nextFace;
        }

        return result;
    }
}
