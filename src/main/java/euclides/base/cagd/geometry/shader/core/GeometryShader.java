package euclides.base.cagd.geometry.shader.core;

import euclides.base.util.StringUtils;

import javax.media.opengl.GL2GL3;

/**
 * The geometry shader class represents an OpenGL geometry shader for a given
 * ShaderProgram. Its shader type is {@link GL2GL3#GL_GEOMETRY_SHADER_ARB}.
 * 
 * In order to be able to use this class, the 
 * <href="http://www.opengl.org/registry/specs/EXT/geometry_shader4.txt">
 * GL_EXT_geometry_shader4</href> extension has to be supported.
 */
public final class GeometryShader extends Shader {

	/**
	 * The shader object never uses these three values itself. ShaderProgram sets them as program
	 * parameters before linking.
	 */
	protected int geometryVerticesOut;
	protected int geometryInputType;
	protected int geometryOutputType;

	/**
	 * inputType and outputType are GL primitive constants. verticesOut is the most vertices one
	 * invocation may emit.
	 */
	public GeometryShader(String shaderCode, int verticesOut, int inputType, int outputType) {
		super();
		this.sourceCode = StringUtils.defaultString(shaderCode);
		this.geometryVerticesOut = verticesOut;
		this.geometryInputType = inputType;
		this.geometryOutputType = outputType;
	}

	/**
	 * The ARB stage constant has the value of the EXT one, so the driver has to expose
	 * GL_ARB_geometry_shader4.
	 */
	@Override
	protected int getShaderType() {
		return GL2GL3.GL_GEOMETRY_SHADER_ARB;
	}

	@Override
	protected String getShaderString() {
		return "GeometryShader";
	}

	public int getGeometryVerticesOut() {
		return this.geometryVerticesOut;
	}

	public int getGeometryInputType() {
		return this.geometryInputType;
	}

	public int getGeometryOutputType() {
		return this.geometryOutputType;
	}
}
