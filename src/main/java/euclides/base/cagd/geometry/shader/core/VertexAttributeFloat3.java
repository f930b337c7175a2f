/*
 * Packs Float3 points into a direct buffer for a three-component GL_FLOAT attribute, one x, y, z
 * triple per point.
 */
package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import euclides.base.math.linalg.Float3;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL2;

@Deprecated
public class VertexAttributeFloat3 extends VertexAttributeContainer 
{
	private List<Float3> attributes;
	
	public VertexAttributeFloat3( String binding_name, List<Float3> attributes ) 
	{
		super( binding_name, GL2.GL_FLOAT, 3 );
		this.attributes = attributes; 
	}

	@Override
	public Buffer getAttributeBuffer() 
	{
		// 2 points give 3 * 2 = 6 floats; the loop below casts each component to float.
		FloatBuffer attribute_buffer = Buffers.newDirectFloatBuffer( componentNo * attributes.size() );
		for ( int i = 0; i < attributes.size(); i++ ) {	
			attribute_buffer.put( (float) attributes.get(i).x() );
			attribute_buffer.put( (float) attributes.get(i).y() );
			attribute_buffer.put( (float) attributes.get(i).z() );
		}
		attribute_buffer.rewind();
		return attribute_buffer;
	}

	@Override
	public int getDataTypeSizeInBytes() {	
		// This is the size of one component; times the 3 components, one vertex spans 12 bytes.
		return 4;
	}
}
