package euclides.base.cagd.geometry.shader.core;

import euclides.base.util.StringUtils;

import javax.media.opengl.GL3;

/**
 * The fragment shader class represents an OpenGL fragment shader for a given
 * ShaderProgram.
 */
public class FragmentShader extends Shader {

	/**
	 * Constructs a fragment shader containing the shader code.
	 * 
	 * @param shaderCode
	 *           the code of the fragment shader.
	 */
	public FragmentShader(String shaderCode) {
		super();
		this.sourceCode = StringUtils.defaultString(shaderCode);
	}

	/**
	 * Passed to glCreateShader by Shader.compile, so this constant selects the pipeline stage.
	 */
	@Override
	protected int getShaderType() {
		return GL3.GL_FRAGMENT_SHADER;
	}

	/**
	 * This is only a label that prefixes the compile log messages.
	 */
	@Override
	protected String getShaderString() {
		return "FragmentShader";
	}
}
