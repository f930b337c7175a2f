/*
 * Base of the uniform updates: keeps a non-null uniform name and leaves subclasses to resolve and
 * set it in performUpdate.
 */
package euclides.base.cagd.geometry.shader.core;

import euclides.base.Check;

import javax.media.opengl.GL2;

public abstract class UniformVariableUpdate {
	protected String variableName;
	
	protected UniformVariableUpdate( String name ) {
		this.variableName = Check.nonNull(name);
	}
	
	public String getName() { return this.variableName; }
	public abstract void performUpdate(GL2 gl, int programID );
}
