/*
 * Packs a list of Float2 points into a direct buffer for a two-component GL_FLOAT attribute,
 * interleaving x and y for each point.
 */
package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import euclides.base.math.linalg.Float2;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL2;

@Deprecated
public class VertexAttributeFloat2 extends VertexAttributeContainer 
{	
	private List<Float2> attributes;
	
	public VertexAttributeFloat2( String binding_name, List<Float2> attributes ) 
	{
		super( binding_name, GL2.GL_FLOAT, 2 );
		this.attributes = attributes; 
	}

	@Override
	public Buffer getAttributeBuffer() 
	{
		// The size is componentNo times the point count: 3 points give 6 floats laid out x0, y0,
		// x1, y1, x2, y2.
		FloatBuffer attribute_buffer = Buffers.newDirectFloatBuffer( componentNo * attributes.size() );
		for ( int i = 0; i < attributes.size(); i++ ) {	
			attribute_buffer.put( (float) attributes.get(i).x() );
			attribute_buffer.put( (float) attributes.get(i).y() );
		}
		// Rewound so readers start at the first x; a new buffer is built on each call.
		attribute_buffer.rewind();
		return attribute_buffer;
	}
	
	@Override
	public int getDataTypeSizeInBytes() {	
		return 4;
	}

}
