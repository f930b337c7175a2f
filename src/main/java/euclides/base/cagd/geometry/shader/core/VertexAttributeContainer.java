/*
 * Base for one named vertex attribute: holds the binding name, the GL component type and the
 * components per vertex, while subclasses supply the packed data buffer and the bytes per
 * component.
 */
package euclides.base.cagd.geometry.shader.core;

import java.nio.Buffer;

@Deprecated
public abstract class VertexAttributeContainer {

	protected String name;
	protected final int type;
	protected final int componentNo;

	protected VertexAttributeContainer( String bindingName, int glType, int components ) {
		this.type = glType;
		this.componentNo = components;
		this.name = bindingName;
	}

	public int getOpenGLType() {
		return type;
	}

	public int getNumberOfComponentsPerAttribute() {
		return componentNo;
	}

	public String getBindingName() {
		return this.name;
	}

	public abstract Buffer getAttributeBuffer();
	public abstract int getDataTypeSizeInBytes();
}
