/*
 * Walks a Mesh's face array from front to back and yields a Face handle for each run of vertex
 * indices. It always holds two slots: the start of the face it returned last and the start of the
 * face after it, which findNext finds ahead of time. HalfEdgeIterator uses findNext as well. Slot
 * 0 is a RESET entry and never a face start, so the constructor's currentFace of 0 also means that
 * no face has been returned yet.
 */
package euclides.base.cagd.geometry.mesh;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator for traversing a list of {@link Face} objects.
 * <p>
 *
 * Iterator that runs over all faces in a Mesh. Traverses them one at a time,
 * providing Face objects. This iterator works correctly as long as you do no
 * refinement- or decimation-operations while iterating over its faces.
 * </p>
 *
 * @see Iterator
 */
public class FaceIterator implements Iterator<Face> {

    /** Associated Mesh */
    protected final Mesh mesh;

    /** The index of the current face */
    protected int currentFace;

    /** The index of the next face */
    protected int nextFace;

    /**
     * Face iterator constructor.
     *
     * @param m
     *            mesh to traverse.
     */
    protected FaceIterator(Mesh m) {
        this.mesh = m;

        this.currentFace = 0;
        // As in VertexIterator, currentFace equal to nextFace means the iteration is over.
        this.nextFace = findNext(this.mesh, currentFace);
    }

    /**
     * Finds the face start following the given index.
     *
     * @param m
     *            mesh to traverse.
     * @param face
     *            index.
     * @return the next face start, or the given index if there is none.
     */
    protected static int findNext(Mesh m, int face) {
        // A face starts where a vertex index follows a RESET entry; slot 0 is always RESET.
        final int length = Math.min(m.faceMaxIndex + 1, m.face.length);
        // The search begins after the given slot, so passing a face start skips the rest of that
        // face. With entries [RESET, 4, 7, RESET, 2, 5], findNext(m, 1) rejects slots 2 and 3 and
        // returns 4.
        int result = face + 1;

        while (result < length) { // Linear search
            if (m.face[result] != Mesh.RESET && m.face[result - 1] == Mesh.RESET) return result;
            ++result;
        }

        // Returning the argument means that no face follows; callers test for this equality
        // instead of a separate sentinel.
        return face;
    }

    /**
     * returns whether the iterator has a next element.
     *
     * @return has next.
     */
    @Override
    public boolean hasNext() {
        return nextFace != currentFace;
    }

    /**
     * returns the next element which is a {@link Face}.
     *
     * @return next face.
     */
    @Override
    public Face next() {
        if (nextFace == currentFace) throw new NoSuchElementException();

        currentFace = nextFace;
        nextFace = findNext(mesh, currentFace);

        return new Face(mesh, currentFace);
    }

    /** removes current face from the mesh. */
    @Override
    public void remove() {
        // Removal only writes RESET into the current face, so the next face found ahead stays
        // valid.
        mesh.removeFace(new Face(mesh, currentFace));
    }
}
