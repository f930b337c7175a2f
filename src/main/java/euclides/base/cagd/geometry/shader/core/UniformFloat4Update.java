/*
 * Sets a four-float uniform by name from a Float4, passing x, y, z and w in that order.
 */
package euclides.base.cagd.geometry.shader.core;

import euclides.base.Check;
import euclides.base.math.linalg.Float4;

import javax.media.opengl.GL2;

public class UniformFloat4Update extends UniformVariableUpdate {

	protected final Float4 val;
	public UniformFloat4Update( String name, Float4 val ) {
		super( name );
		this.val = Check.nonNull(val);
	}
	
	@Override
	public void performUpdate(GL2 gl2, int programID) {
		// The location is looked up on every call, and glUniform4f targets whichever program is
		// currently in use.
		int uniformID = gl2.glGetUniformLocation(programID, this.variableName);
		if ( uniformID != -1 ) {
			gl2.glUniform4f(uniformID, (float) val.x(), (float) val.y(), (float) val.z(), (float) val.w());
		}

	}

}
