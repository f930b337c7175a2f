/*
 * Sets a three-float uniform by name from a Float3, casting each component to float.
 */
package euclides.base.cagd.geometry.shader.core;

import euclides.base.Check;
import euclides.base.math.linalg.Float3;

import javax.media.opengl.GL2;

public class UniformFloat3Update extends UniformVariableUpdate 
{	
	protected final Float3 val;

	public UniformFloat3Update( String name, Float3 val ) 
	{
		super( name );
		this.val = Check.nonNull(val);
	}

	@Override
	public void performUpdate( GL2 gl2, int programID ) 
	{
		int uniformID = gl2.glGetUniformLocation(programID, this.variableName);
		// A location of -1, for a name that is not an active uniform, skips the update silently.
		if ( uniformID != -1 ) 
		{
			gl2.glUniform3f(uniformID, (float) val.x(), (float) val.y(), (float) val.z() );
		}
	}

}
