/*
 * Sets an int uniform by name with glUniform1i; a name without a location (-1) is ignored, and the
 * program must already be in use.
 */
package euclides.base.cagd.geometry.shader.core;

import javax.media.opengl.GL2;

public class UniformIntegerUpdate extends UniformVariableUpdate {

	protected final int val;
	public UniformIntegerUpdate( String name, int val) {
		super( name );
		this.val = val;
	}
	@Override
	public void performUpdate(GL2 gl2, int programID) {
		int uniformID = gl2.glGetUniformLocation(programID, this.variableName);
		if ( uniformID != -1) {
			gl2.glUniform1i(uniformID, val);
		}
	}
	
}
