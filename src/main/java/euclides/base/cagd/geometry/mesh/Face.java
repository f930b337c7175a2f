/*
 * A small handle to one face of a Mesh. It stores only the mesh and the slot where the face's
 * vertex indices begin in the mesh's face array, which is a sequence of runs separated by
 * Mesh.RESET entries. Reading the vertices walks that run at call time, so the result shows the
 * mesh's current contents. Equality and hashing depend only on the mesh and the start slot, so two
 * handles to the same face compare equal.
 */
package euclides.base.cagd.geometry.mesh;

import euclides.base.Check;

import java.util.ArrayList;

/**
 * Reference to be used for single {@link Mesh} faces.
 * <p>
 * 
 * A Face object always refers to a face in one specific {@link Mesh} only. Its
 * index is the position in the mesh's face array where the face's run of
 * vertex indices starts.
 * </p>
 * 
 * @see Mesh
 */
public final class Face {
    
    /** Face index */
    protected final int index;
    
    /** Mesh this face belongs to */
    protected final Mesh mesh;
    
    /**
     * face constructor within a mesh.
     * 
     * @param mesh
     *            Mesh object.
     * @param index
     *            index where the face starts in the face array of the mesh.
     */
    protected Face(Mesh mesh, int index) {
        // A negative start slot is rejected with IllegalArgumentException; the mesh itself is not
        // checked here.
        this.index = Check.intRange(index, 0, Integer.MAX_VALUE);
        this.mesh = mesh;
    }
    
    /**
     * returns the vertices of this face in their stored (winding) order.
     * 
     * @return a list of incident vertices.
     */
    public Vertex[] getIncidentVertexArray() {
        ArrayList<Vertex> result = new ArrayList<Vertex>();
        // The run ends at the RESET entry.
        for (int k = this.index; this.mesh.face[k] != Mesh.RESET; k++) {
            // For entries [RESET, 4, 7, 9, RESET] and index 1, this yields new Vertex handles for
            // vertex indices 4, 7 and 9, in that order.
            result.add(new Vertex(this.mesh, this.mesh.face[k]));
        }
        return result.toArray(new Vertex[result.size()]);
    }
    
    /**
     * hash code for this face.
     * 
     * @return hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.index;
        // The mesh contributes its identity hash, so handles with the same start slot in different
        // mesh objects usually hash differently.
        result = prime
                * result
                + ((this.mesh == null) ? 0 : System.identityHashCode(this.mesh));
        return result;
    }
    
    /**
     * equals notation for this face and another object.
     * 
     * @return equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Face other = (Face) obj;
        if (this.index != other.index) return false;
        if (this.mesh == null) {
            if (other.mesh != null) return false;
        }
        else if (!this.mesh.equals(other.mesh)) return false;
        return true;
    }
    
}
