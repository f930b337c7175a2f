/*
 * Lights an OpenGL fixed-function scene from eight fixed directions toward the cube corners (±1,
 * ±1, ±1), all sharing the same intensity-scaled colours. setIntensity raises the modified flag
 * that needsDisplay reports, and glDisplay writes every one of the eight lights and clears the
 * flag. A displayed set shared across one display pass makes later glDisplay calls in the same
 * pass do nothing.
 */
package euclides.base.cagd.light;

import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Light;
import euclides.base.math.linalg.Float4;

import java.util.Set;

import javax.media.opengl.GL2;

public class LightOcta implements Light {

	protected static final Float4 AMBIENT = new Float4(0.1F, 0.1F, 0.1F, 1F);
	protected static final Float4 DIFFUSE = new Float4(0.4F, 0.4F, 0.4F, 1F);
	protected static final Float4 SPECULAR = new Float4(0.3F, 0.3F, 0.3F, 1F);
	/**
	 * The fourth component 0 makes these directional lights. The eight entries fill every OpenGL
	 * light slot from GL_LIGHT0 to GL_LIGHT7, one per index.
	 */
	protected static final Float4[] POSITIONS = new Float4[] {
			new Float4(1, 1, 1, 0), new Float4(1, 1, -1, 0),
			new Float4(1, -1, 1, 0), new Float4(1, -1, -1, 0),
			new Float4(-1, 1, 1, 0), new Float4(-1, 1, -1, 0),
			new Float4(-1, -1, 1, 0), new Float4(-1, -1, -1, 0),
	};

	
	/* ********************************************************************************************
	 * Fields
	 * *******************************************************************************************/
	protected double intensity = 1;
	/**
	 * Starts true so the first needsDisplay asks for a redraw.
	 */
	protected boolean modified = true;

	@Override
	public double getIntensity() {
		return intensity;
	}

	@Override
	public void setIntensity(double intensity) {
		modified = true;
		this.intensity = intensity;
	}

	@Override
	public boolean needsInit() {
		return false;
	}

	@Override
	public boolean needsDisplay() {
		return modified;
	}

	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
		return GLInfo.NOINFO;
	}

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
		// Already handled in this pass; returning avoids rewriting all eight lights.
		if(displayed.contains(this)) return;
		int[] lights = new int[] {
				GL2.GL_LIGHT0,
				GL2.GL_LIGHT1,
				GL2.GL_LIGHT2,
				GL2.GL_LIGHT3,
				GL2.GL_LIGHT4,
				GL2.GL_LIGHT5,
				GL2.GL_LIGHT6,
				GL2.GL_LIGHT7
		};
		// Every light gets the same ambient, diffuse and specular colours; only the direction
		// differs.
		for(int i = 0; i < POSITIONS.length; ++i) {
			graphics.glLightfv(lights[i], GL2.GL_POSITION, LightOcta.toFloatArray(POSITIONS[i]), 0);
			graphics.glLightfv(lights[i], GL2.GL_AMBIENT, LightOcta.toFloatArray(AMBIENT.multiply(intensity)), 0);
			graphics.glLightfv(lights[i], GL2.GL_DIFFUSE, LightOcta.toFloatArray(DIFFUSE.multiply(intensity)), 0);
			graphics.glLightfv(lights[i], GL2.GL_SPECULAR, LightOcta.toFloatArray(SPECULAR.multiply(intensity)), 0);
			graphics.glEnable(lights[i]);
		}
		float[] zero = new float[] {0, 0, 0, 0};
		// POSITIONS fills all eight slots, so this loop runs zero times; it only takes effect if
		// entries are removed.
		for(int i = POSITIONS.length; i < lights.length; ++i) {
			graphics.glLightfv(lights[i], GL2.GL_POSITION, zero, 0);
			graphics.glLightfv(lights[i], GL2.GL_AMBIENT, zero, 0);
			graphics.glLightfv(lights[i], GL2.GL_DIFFUSE, zero, 0);
			graphics.glLightfv(lights[i], GL2.GL_SPECULAR, zero, 0);
			graphics.glDisable(lights[i]);
		}
		modified = false;
		displayed.add(this);
	}

	/**
	 * Converts the four components to float for glLightfv; a null argument yields an all-zero
	 * array.
	 */
	private static float[] toFloatArray(Float4 values) {
		float[] result = new float[] {0, 0, 0, 0};
		if(values != null) {
			for(int i = 0; i < 4; ++i) {
				result[i] = (float)values.get(i);
			}
			return result;
		}
		else {
			return result;
		}
	}

}
