package euclides.base.cagd.geometry.shader.core;

import euclides.base.util.StringUtils;

import javax.media.opengl.GL3;

/**
 * The VertexShader class represents an OpenGL vertex shader for a given
 * ShaderProgram.
 */
public class VertexShader extends Shader {

	/**
	 * Constructs a vertex shader containing the shader code.
	 * 
	 * @param shaderCode
	 *           the code of the vertex shader.
	 */
	public VertexShader(String shaderCode) {
		super();
		this.sourceCode = StringUtils.defaultString(shaderCode);
	}

	/**
	 * Passed to glCreateShader by Shader.compile, so this constant selects the stage.
	 */
	@Override
	protected int getShaderType() {
		return GL3.GL_VERTEX_SHADER;
	}

	/**
	 * This is only a label that prefixes the compile log messages.
	 */
	@Override
	protected String getShaderString() {
		return "VertexShader";
	}
}
