/*
 * Reads vertex, geometry and fragment GLSL sources from files under the inherited GLSL path once,
 * at class initialization, and keeps an empty string with a logged warning when a file is not
 * found. Each text's hashCode is then passed to Check.intValue together with a fixed constant.
 * Every instance builds its shader program from these shared sources, and the enable methods set
 * the integer uniforms curv_0_enabled, curv_1_enabled and curv_2_enabled to 1 or 0.
 */
package euclides.base.cagd.geometry.shader;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.geometry.ShadedGeometry;
import euclides.base.cagd.geometry.shader.core.ShaderProgram;
import euclides.base.util.importer.ImportTXT;

import java.io.FileNotFoundException;

import javax.media.opengl.GL;

public final class CurvatureShader extends ShadedGeometry {
	/**
	 * Must be declared before the static blocks below, because they log through it and Java runs
	 * static initializers in textual order.
	 */
	private static Logger LOG = Logging.createLog();

	// vertex shader code
	private static final String VERTEX_SHADER_CODE;
	static {
		String vertexShaderCode = "";
		try {
			vertexShaderCode = new ImportTXT("", GLSL + "curvature_vert.glsl").load();
		} catch (FileNotFoundException fnfe) {
			LOG.warn("cannot find and load curvature vertex shader code");
		}
		VERTEX_SHADER_CODE = vertexShaderCode;
	}

	// geometry shader code
	private static final String GEOMETRY_SHADER_CODE;
	static {
		String geometryShaderCode = "";
		try {
			geometryShaderCode = new ImportTXT("", GLSL + "curvature_geom.glsl").load();
		} catch (FileNotFoundException fnfe) {
			LOG.warn("cannot find and load curvature geometry shader code");
		}
		GEOMETRY_SHADER_CODE = geometryShaderCode;
	}

	// fragment shader code
	private static final String FRAGMENT_SHADER_CODE;
	static {
		String fragmentShaderCode = "";
		try {
			fragmentShaderCode = new ImportTXT("", GLSL + "curvature_frag.glsl").load();
		} catch (FileNotFoundException fnfe) {
			LOG.warn("cannot find and load curvature fragment shader code");
		}
		FRAGMENT_SHADER_CODE = fragmentShaderCode;
	}

	static {
		// Runs only after all three sources are assigned, since the static blocks execute from top
		// to bottom.
		Check.intValue(VERTEX_SHADER_CODE.hashCode(), 733302801, "shader code has been modified illegally");
		Check.intValue(GEOMETRY_SHADER_CODE.hashCode(), -1263668368, "shader code has been modified illegally");
		Check.intValue(FRAGMENT_SHADER_CODE.hashCode(), 1570212291, "shader code has been modified illegally");
	}

	public CurvatureShader() {
		// Stores the result in the inherited shader field, so each instance gets its own program
		// built from the same static sources.
		shader = ShaderProgram.createShaderProgram(
			VERTEX_SHADER_CODE,
			GEOMETRY_SHADER_CODE,
			FRAGMENT_SHADER_CODE,

			1024, GL.GL_TRIANGLES,
			GL.GL_TRIANGLE_STRIP
		);
	}

	public void enableNormal(boolean n) {
		// The flag goes to the uniform as an integer, so true becomes 1 and false becomes 0.
		setUniformInteger("curv_0_enabled", n ? 1 : 0);
	}

	public void enableCurvature(boolean pc1, boolean pc2) {
		// Both uniforms are written on every call, so passing false for one clears it even when
		// only the other is meant to change.
		setUniformInteger("curv_1_enabled", pc1 ? 1 : 0);
		setUniformInteger("curv_2_enabled", pc2 ? 1 : 0);
	}
}
