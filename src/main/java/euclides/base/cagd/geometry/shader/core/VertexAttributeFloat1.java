/*
 * Packs a list of Float values into a direct float buffer for a one-component GL_FLOAT attribute.
 */
package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL2;

@Deprecated
public class VertexAttributeFloat1 extends VertexAttributeContainer 
{
	private List<Float> attributes;
	
	public VertexAttributeFloat1( String name, List<Float> attributes ) 
	{
		super( name, GL2.GL_FLOAT, 1 );
		this.attributes = attributes;
	}
	
	@Override
	public Buffer getAttributeBuffer() 
	{
		// Holds one float per element, so a list of 1.5 and 2.0 gives a 2-float buffer; a null
		// element fails at floatValue.
		FloatBuffer attribute_buffer = Buffers.newDirectFloatBuffer((attributes.size()));
		for ( int i = 0; i < attributes.size(); i++ ) {	
			attribute_buffer.put( attributes.get(i).floatValue() );
		}
		// Rewinding sets the position back to 0 so the whole buffer is read from the start.
		attribute_buffer.rewind();
		return attribute_buffer;
	}
	@Override
	public int getDataTypeSizeInBytes() {	
		// Four bytes per GL_FLOAT component.
		return 4;
	}
}
