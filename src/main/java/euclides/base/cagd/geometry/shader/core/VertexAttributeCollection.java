/*
 * A list of vertex attribute containers that also keeps, in a parallel list, each container's
 * attribute location in one shader program. updateAttributeIds must run after the list is filled
 * and again whenever it changes, so that index i means the same attribute in both lists.
 */
package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

/**
 * The VertexAttributeCollection collects several VertexAttribute
 * instances together and keeps the attribute locations resolved
 * for a given shader program.
 */
@Deprecated
public class VertexAttributeCollection extends ArrayList<VertexAttributeContainer>
{
	private static final long serialVersionUID = 1L;
	private List<Integer> attributeIDs = new ArrayList<Integer>();
	
	
	public VertexAttributeCollection() 
	{
		super();
	}
		
	public int getAttributeID( int index )
	{
		// Throws IndexOutOfBoundsException if index is beyond the locations resolved by the last
		// update.
		return this.attributeIDs.get( index );
	}
	
	public void updateAttributeIds(GL2 gl2, int shaderProgram) {
		// Clearing first keeps exactly one location per container, in iteration order.
		this.attributeIDs.clear();
		for (VertexAttributeContainer container : this) {
			IntBuffer buffer = Buffers.newDirectIntBuffer(1);
			gl2.glGetIntegerv(GL2.GL_CURRENT_PROGRAM, buffer);
			int attrib_id = -1;
			try
			{
				attrib_id = gl2.glGetAttribLocation(shaderProgram, container.getBindingName());
			}
			catch(GLException e)
			{
				// A GLException from the lookup is treated like an unknown name and stored as -1.
				System.out.println("GLException Attribute not found");
				attrib_id = -1;
			}
			
			this.attributeIDs.add(attrib_id);
		}
	}

	
}
