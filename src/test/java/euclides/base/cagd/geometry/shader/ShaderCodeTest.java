/*
 * Loads the GLSL code of several shader classes and checks each stage for a keyword, without
 * creating a GL context. Only CurvatureShader is expected to have a geometry stage.
 */
package euclides.base.cagd.geometry.shader;

import static org.junit.Assert.assertTrue;

import euclides.base.cagd.geometry.ShadedGeometry;

import org.junit.Test;

/** Each shader class loads its shipped GLSL and passes its hash check (no GL context needed). */
public class ShaderCodeTest {

  /**
   * geometryStage states whether the shader must have a geometry shader. When one is expected, it
   * must emit vertices.
   */
  private static void assertCode(ShadedGeometry shader, boolean geometryStage) {
    assertTrue(shader.getShader().getVertexShader().getShaderCode().contains("void main()"));
    assertTrue(shader.getShader().getFragmentShader().getShaderCode().contains("gl_FragColor"));
    // The geometry shader must be present exactly when it is expected.
    assertTrue(geometryStage == (shader.getShader().getGeometryShader() != null));
    if (geometryStage) {
      assertTrue(shader.getShader().getGeometryShader().getShaderCode().contains("EmitVertex()"));
    }
  }

  @Test
  public void shaderCodeLoadsPastHashCheck() {
    // Static shader instances load their code when the class is first used.
    assertCode(PhongShader.CHROME, false);
    assertCode(LambertShader.WHITE_PLASTIC, false);
    assertCode(ToonShader.GOLD, false);
    assertCode(new CurvatureShader(), true);
  }
}
