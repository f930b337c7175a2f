/*
 * A checked exception that Mesh.addFace can throw, so callers must catch or declare it, as
 * MeshFactory.teapot does.
 */
package euclides.base.cagd.geometry.mesh;

/**
 * Thrown when a face would make a {@link Mesh} non-manifold; the mesh is left as it was before.
 */
public class ManifoldException extends Exception {

    private static final long serialVersionUID = 20131031L;

    /**
     * @param message
     *            what made the mesh non-manifold.
     */
    public ManifoldException(String message) {
        super(message);
    }
}
