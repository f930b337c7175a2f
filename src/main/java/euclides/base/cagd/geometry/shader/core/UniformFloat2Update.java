/*
 * Sets a two-float uniform by name from a Float2, casting each component to float.
 */
package euclides.base.cagd.geometry.shader.core;

import euclides.base.Check;
import euclides.base.math.linalg.Float2;

import javax.media.opengl.GL2;

public class UniformFloat2Update extends UniformVariableUpdate {

	protected final Float2 val;
	public UniformFloat2Update( String name, Float2 val) {
		super( name );
		this.val = Check.nonNull(val);
	}

	@Override
	public void performUpdate(GL2 gl2, int programID) 
	{
		// glUniform2f writes into the program currently in use, so the caller must bind programID
		// first; programID only serves the lookup.
		int uniformID = gl2.glGetUniformLocation(programID, this.variableName);
		if ( uniformID != -1 ) 
		{
			gl2.glUniform2f(uniformID, (float) val.x(), (float) val.y());
		}

	}
}
