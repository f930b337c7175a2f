/*
 * Lights an OpenGL fixed-function scene with one positional light at a perspective viewer's eye
 * point, so the light follows the camera. setIntensity and setViewer raise the modified flag, and
 * needsDisplay reports it together with the viewer's own redraw need. glDisplay then writes light
 * 0, switches off lights 1 to 7 and clears the flag. The displayed set is shared across one
 * display pass, so further glDisplay calls in that pass do nothing.
 */
package euclides.base.cagd.light;

import euclides.base.Check;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Light;
import euclides.base.cagd.viewer.PerspectiveViewer;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;

import java.util.Set;

import javax.media.opengl.GL2;

public class HeadLight implements Light {

	/**
	 * Base colours for light 0. They are multiplied by intensity on every glDisplay rather than
	 * stored pre-scaled, so an intensity change only needs a redisplay.
	 */
	protected static final Float4 AMBIENT = new Float4(0.1F, 0.1F, 0.1F, 1F);
	protected static final Float4 DIFFUSE = new Float4(0.4F, 0.4F, 0.4F, 1F);
	protected static final Float4 SPECULAR = new Float4(0.3F, 0.3F, 0.3F, 1F);

	/* ********************************************************************************************
	 * Fields
	 * *******************************************************************************************/
	protected PerspectiveViewer viewer = null;
	/**
	 * Factor applied to all three base colours; setIntensity stores any value without a range
	 * check.
	 */
	protected double intensity = 1;
	/**
	 * Starts true so the first needsDisplay asks for a redraw before anything has been set.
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
	
	/**
	 * Marks the light modified so the next needsDisplay triggers a redraw that uses the new eye
	 * point.
	 */
	public void setViewer(PerspectiveViewer perspectiveViewer) {
		viewer = Check.nonNull(perspectiveViewer);
		modified = true;
	}
	
	public PerspectiveViewer getViewer() {
		return viewer;
	}

	@Override
	public boolean needsInit() {
		return false;
	}
	
	@Override
	public boolean needsDisplay() {
		boolean redisplay = modified;
		// With a null viewer only local changes cause a redraw.
		if(viewer != null) {
			redisplay |= viewer.needsDisplay();
		}
		return redisplay;
	}

	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
		return GLInfo.NOINFO;
	}

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
		// Already handled in this pass; returning keeps the lights from being rewritten.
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
		int ignoreNLights = 0;
		// Without a viewer ignoreNLights stays 0, so all eight lights are cleared and disabled and
		// this object adds no light.
		if(viewer != null) {
			Float3 eye = viewer.getEyePoint();
			// The fourth component 1 makes OpenGL treat this as a positional light at the eye.
			// OpenGL transforms it by the modelview matrix that is current at this call.
			float[] head = new float[] {(float) eye.x(), (float) eye.y(), (float) eye.z(), 1};
			graphics.glLightfv(lights[0], GL2.GL_POSITION, head, 0);
			graphics.glLightfv(lights[0], GL2.GL_AMBIENT, HeadLight.toFloatArray(AMBIENT.multiply(intensity)), 0);
			graphics.glLightfv(lights[0], GL2.GL_DIFFUSE, HeadLight.toFloatArray(DIFFUSE.multiply(intensity)), 0);
			graphics.glLightfv(lights[0], GL2.GL_SPECULAR, HeadLight.toFloatArray(SPECULAR.multiply(intensity)), 0);
			graphics.glEnable(lights[0]);	
			ignoreNLights = 1;
		}
		float[] zero = new float[] {0, 0, 0, 0};
		// With a viewer this covers lights 1 to 7, so lights left on by earlier objects are
		// switched off.
		for(int i = ignoreNLights; i < lights.length; ++i) {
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
	 * Narrows the four components to float for glLightfv; a null argument yields an all-zero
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
