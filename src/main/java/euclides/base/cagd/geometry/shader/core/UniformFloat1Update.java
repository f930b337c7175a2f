/*
 * Sets a single float uniform, found by name, in a shader program; the boxed constructor rejects
 * null before unboxing.
 */
package euclides.base.cagd.geometry.shader.core;

import euclides.base.Check;

import javax.media.opengl.GL2;

public class UniformFloat1Update extends UniformVariableUpdate {

	protected final float val;
	public UniformFloat1Update( String name, Float val ) {
		super(name);
		this.val = Check.nonNull(val).floatValue();
	}
	
	public UniformFloat1Update( String name, float val) {
		super( name );
		this.val = val;
	}
	
	@Override
	public void performUpdate(GL2 gl2, int programID) {
		int uniformID = gl2.glGetUniformLocation(programID, this.variableName);
		// A location of -1 means the name is not an active uniform, so the update is skipped
		// without error.
		if ( uniformID != -1 ) {
			gl2.glUniform1f(uniformID, val);
		}
	}
}
