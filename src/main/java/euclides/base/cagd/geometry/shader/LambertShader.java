package euclides.base.cagd.geometry.shader;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.geometry.ShadedGeometry;
import euclides.base.cagd.geometry.shader.core.ShaderProgram;
import euclides.base.math.linalg.Float4;
import euclides.base.util.importer.ImportTXT;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.Set;

import javax.media.opengl.GL2;

/**
 * Implements a diffuse light (Lambert) shader.
 */
public final class LambertShader extends ShadedGeometry
{
	private static Logger LOG = Logging.createLog();

	private static final String VERTEX_SHADER_CODE;
	private static final String FRAGMENT_SHADER_CODE;

	/**
	 * Static initializers run in text order, so this block sets both shader sources before the
	 * preset constants at the end of the class call the constructor. If a preset is moved above
	 * this block, it would be built with null shader code.
	 */
	static
	{
		// load vertex shader code from file:
		String vertexShaderCode = "";
		try
		{
			vertexShaderCode = new ImportTXT("", GLSL + "lambert_vert.glsl").load();
		}
		catch (FileNotFoundException fnfe)
		{
			// Only a missing file is caught here. In that case the class still loads, a warning is
			// logged and the vertex source stays the empty string.
			LOG.warn("cannot find and load lambert vertex shader code");
		}
		VERTEX_SHADER_CODE = vertexShaderCode;

		// load fragment shader code from file:
		String fragmentShaderCode = "";
		try
		{
			fragmentShaderCode = new ImportTXT("", GLSL + "lambert_frag.glsl").load();
		}
		catch (FileNotFoundException fnfe)
		{
			// The fragment source behaves the same way: a missing file leaves it empty, and only
			// the warning reports it.
			LOG.warn("cannot find and load lambert fragment shader code");
		}
		// After both sources are set, their hash codes are compared with fixed constants. Any edit
		// to either GLSL file changes its hash, so the matching constant below has to change with
		// it.
		FRAGMENT_SHADER_CODE = fragmentShaderCode;

		// check code against change:
		Check.intValue(VERTEX_SHADER_CODE.hashCode(), -1722139498, "shader code has been modified illegally");
		Check.intValue(FRAGMENT_SHADER_CODE.hashCode(), -2121520212, "shader code has been modified illegally");
	}

	/**
	 * The ambient color as red, green blue and alpha.
	 */
	protected final float[] ambient = { 0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * The diffuse color as red, green blue and alpha.
	 */
	protected final float[] diffuse = { 0.0f, 0.0f, 0.0f, 1.0f };
	/**
	 * The specular color as red, green blue and alpha.
	 */
	protected final float[] specular = { 0.0f, 0.0f, 0.0f, 1.0f };

	/**
	 * The specular reflectance exponent (part of the material).
	 */
	protected float shininess = 1.0f;

	/**
	 * The intensity of the material color.
	 */
	protected float materialIntensity = 0.33f;

	/**
	 * The intensity of the vertex colors.
	 */
	protected float colorIntensity = 0.33f;

	/**
	 * The intensity of the texture color.
	 */
	protected float textureIntensity = 0.33f;

	/**
	 * Creates a new lambert shader with default values.
	 */
	public LambertShader()
	{
		super();
		// Both constructors build their own program from the same two sources.
		shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
		// With the defaults, the three intensities are 0.33 each and add up to 0.99.
		setIntensity();
	}

	/**
	 * Creates a lambert shader with predefined values.
	 * 
	 * @param name
	 *            The name (currently not published).
	 * @param materialValues
	 *            The material value as ambient r,g,b, diffuse r,g,b, specular r,g,b and shine factor.
	 */
	private LambertShader(final String name, final float[] materialValues)
	{
		// materialValues needs at least 10 entries: ambient r,g,b, then diffuse r,g,b, then
		// specular r,g,b, then a shine factor. Alpha is always forced to 1. Unlike the public
		// setters, these values pass no range check. The shine factor is scaled by 128, so
		// emerald's 0.6 gives a shininess of 76.8. Every preset below is one shared static
		// instance, so a setter called on a preset changes it for every user.
		super();
		shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
		// set ambient
		ambient[0] = materialValues[0];
		ambient[1] = materialValues[1];
		ambient[2] = materialValues[2];
		ambient[3] = 1.0f;
		// set diffuse
		diffuse[0] = materialValues[3];
		diffuse[1] = materialValues[4];
		diffuse[2] = materialValues[5];
		diffuse[3] = 1.0f;
		// set specular
		specular[0] = materialValues[6];
		specular[1] = materialValues[7];
		specular[2] = materialValues[8];
		specular[3] = 1.0f;
		// set shine
		shininess = 128.0f * materialValues[9];
		setIntensity();
	}

	private void setIntensity()
	{
		// These uniform names must match the names used in the GLSL sources. This method runs at
		// construction and again from each intensity setter.
		setUniformFloat1("intensity_material", materialIntensity);
		setUniformFloat1("intensity_color", colorIntensity);
		setUniformFloat1("intensity_texture", textureIntensity);
	}

	/**
	 * Sets the ambient color.
	 * 
	 * @param color
	 *            The ambient color.
	 */
	public void setAmbient(final Color color)
	{
		Check.nonNull(color);
		// Each Color component in 0..255 maps into 0..1, e.g. 128 / 255 gives about 0.502. The
		// four-value overload then applies the range check.
		setAmbient(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0, color.getAlpha() / 255.0);
	}

	/**
	 * Sets the ambient color.
	 * 
	 * @param rgba
	 *            The ambient color.
	 */
	public void setAmbient(final Float4 rgba)
	{
		Check.nonNull(rgba);
		// A Float4 component outside 0..1 is caught by the range check in the four-value overload.
		setAmbient(rgba.x(), rgba.y(), rgba.z(), rgba.w());
	}

	/**
	 * Sets the ambient color.
	 * 
	 * @param r
	 *            The red component of the ambient color.
	 * @param g
	 *            The green component of the ambient color.
	 * @param b
	 *            The blue component of the ambient color.
	 * @param a
	 *            The alpha component of the ambient color.
	 */
	public void setAmbient(final double r, final double g, final double b, final double a)
	{
		// Every component, alpha included, is checked against 0..1. needsDisplay is set so the
		// material is sent again on the next display.
		ambient[0] = Check.floatRange((float)r, 0.0f, 1.0f);
		ambient[1] = Check.floatRange((float)g, 0.0f, 1.0f);
		ambient[2] = Check.floatRange((float)b, 0.0f, 1.0f);
		ambient[3] = Check.floatRange((float)a, 0.0f, 1.0f);
		needsDisplay = true;
	}

	/**
	 * Returns the ambient color.
	 * 
	 * @return The ambient color.
	 */
	public Float4 getAmbient()
	{
		return new Float4(ambient);
	}

	/**
	 * Sets the diffuse color.
	 * 
	 * @param color
	 *            The diffuse color.
	 */
	public void setDiffuse(final Color color)
	{
		Check.nonNull(color);
		setDiffuse(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0, color.getAlpha() / 255.0);
	}

	/**
	 * Sets the diffuse color.
	 * 
	 * @param rgba
	 *            The diffuse color.
	 */
	public void setDiffuse(final Float4 rgba)
	{
		Check.nonNull(rgba);
		setDiffuse(rgba.x(), rgba.y(), rgba.z(), rgba.w());
	}

	/**
	 * Sets the diffuse color.
	 * 
	 * @param r
	 *            The red component of the diffuse color.
	 * @param g
	 *            The green component of the diffuse color.
	 * @param b
	 *            The blue component of the diffuse color.
	 * @param a
	 *            The alpha component of the diffuse color.
	 */
	public void setDiffuse(final double r, final double g, final double b, final double a)
	{
		// The same 0..1 rule applies as for ambient; the diffuse material is applied on the next
		// display.
		diffuse[0] = Check.floatRange((float)r, 0.0f, 1.0f);
		diffuse[1] = Check.floatRange((float)g, 0.0f, 1.0f);
		diffuse[2] = Check.floatRange((float)b, 0.0f, 1.0f);
		diffuse[3] = Check.floatRange((float)a, 0.0f, 1.0f);
		needsDisplay = true;
	}

	/**
	 * Returns the diffuse color.
	 * 
	 * @return The diffuse color.
	 */
	public Float4 getDiffuse()
	{
		return new Float4(diffuse);
	}

	/**
	 * Sets the specular color.
	 * 
	 * @param color
	 *            The specular color.
	 */
	public void setSpecular(final Color color)
	{
		Check.nonNull(color);
		setSpecular(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0, color.getAlpha() / 255.0);
	}

	/**
	 * Sets the specular color.
	 * 
	 * @param rgba
	 *            The specular color.
	 */
	public void setSpecular(final Float4 rgba)
	{
		Check.nonNull(rgba);
		setSpecular(rgba.x(), rgba.y(), rgba.z(), rgba.w());
	}

	/**
	 * Sets the specular color.
	 * 
	 * @param r
	 *            The red component of the specular color.
	 * @param g
	 *            The green component of the specular color.
	 * @param b
	 *            The blue component of the specular color.
	 * @param a
	 *            The alpha component of the specular color.
	 */
	public void setSpecular(final double r, final double g, final double b, final double a)
	{
		// The same 0..1 rule applies as for ambient; the specular material is applied on the next
		// display.
		specular[0] = Check.floatRange((float)r, 0.0f, 1.0f);
		specular[1] = Check.floatRange((float)g, 0.0f, 1.0f);
		specular[2] = Check.floatRange((float)b, 0.0f, 1.0f);
		specular[3] = Check.floatRange((float)a, 0.0f, 1.0f);
		needsDisplay = true;
	}

	/**
	 * Returns the specular color.
	 * 
	 * @return The specular color.
	 */
	public Float4 getSpecular()
	{
		return new Float4(specular);
	}

	/**
	 * Sets the shininess.
	 * 
	 * @param shine
	 *            The shininess level.
	 */
	public void setShininess(final float shine)
	{
		// OpenGL takes a shininess within 0..128. The presets produce 128 times their factor, so
		// their values stay within that range.
		shininess = Check.floatRange(shine, 0.0f, 128.0f);
		needsDisplay = true;
	}

	/**
	 * Returns the shininess.
	 * 
	 * @return The shininess level.
	 */
	public float getShininess()
	{
		return shininess;
	}

	/**
	 * Sets the intensity of the material color.
	 * 
	 * @param intensity
	 *            The material intensity.
	 */
	public void setMaterialColorIntensity(final float intensity)
	{
		// The intensity setters push their uniform at once through setIntensity instead of setting
		// needsDisplay.
		materialIntensity = Check.floatRange(intensity, 0.0f, 1.0f);
		setIntensity();
	}

	/**
	 * Returns the intensity of the material color.
	 * 
	 * @return The material intensity.
	 */
	public float getMaterialColorIntensity()
	{
		return materialIntensity;
	}

	/**
	 * Sets the intensity of the vertex colors.
	 * 
	 * @param intensity
	 *            The vertex intensity.
	 */
	public void setVertexColorIntensity(final float intensity)
	{
		colorIntensity = Check.floatRange(intensity, 0.0f, 1.0f);
		setIntensity();
	}

	/**
	 * Returns the intensity of the vertex colors.
	 * 
	 * @return The vertex intensity.
	 */
	public float getVertexColorIntensity()
	{
		return colorIntensity;
	}

	/**
	 * Sets the intensity of the texture color.
	 * 
	 * @param intensity
	 *            The texture intensity.
	 */
	public void setTextureColorIntensity(final float intensity)
	{
		textureIntensity = Check.floatRange(intensity, 0.0f, 1.0f);
		setIntensity();
	}

	/**
	 * Returns the intensity of the texture color.
	 * 
	 * @return The texture intensity.
	 */
	public float getTextureColorIntensity()
	{
		return textureIntensity;
	}

	@Override
	public GLInfo glInit(final Set<Graphics> initialized, final GL2 graphics)
	{
		// super runs first because its result reports which vertex attributes the geometry
		// provides.
		final GLInfo result = super.glInit(initialized, graphics);

		// handle intensities:
		if (textureIntensity > 0.0f)
		{
			// Without texture coordinates, the texture share moves to the material color, capped
			// at 1. With the defaults, 0.33 + 0.33 gives 0.66. This change is permanent for this
			// instance, so a later glInit finds textureIntensity at 0 and skips this branch.
			if (!result.getVertexTextures())
			{
				LOG.warn("geometry does not provide texture coordinates");
				materialIntensity += textureIntensity;
				if (materialIntensity > 1.0f) materialIntensity = 1.0f;
				textureIntensity = 0.0f;
				// The moved weights reach the shader uniforms.
				setIntensity();
			}
			else
			{
				LOG.debug("geometry provides texture coordinates");
			}
		}
		if (colorIntensity > 0.0f)
		{
			// Without vertex colors, the color share moves to the material color the same way. If
			// both attributes are missing, the defaults give 0.33 + 0.33 + 0.33 = 0.99. Because
			// every share is non-negative and the cap is 1, the order of the two checks does not
			// change the result.
			if (!result.getVertexColors())
			{
				LOG.warn("geometry does not provide vertex colors");
				materialIntensity += colorIntensity;
				if (materialIntensity > 1.0f) materialIntensity = 1.0f;
				colorIntensity = 0.0f;
				// The moved weights reach the shader uniforms.
				setIntensity();
			}
			else
			{
				LOG.debug("geometry provides vertex colors");
			}
		}

		// check for vertex normals:
		if (!result.getVertexNormals()) LOG.warn("geometry does not provide vertex normals");

		// A missing normals attribute only logs a warning, and the intensities are left unchanged.
		return result;
	}

	@Override
	public void glDisplay(final Set<Graphics3D> displayed, final GL2 graphics, final int x, final int y, final int width, final int height)
	{
		// The flag is cleared before the early return, so a skipped call also counts as displayed.
		needsDisplay = false;
		// The displayed set holds what was already drawn in this rendering cycle. A second call in
		// the same cycle therefore draws nothing.
		if (displayed.contains(this)) return;

		// set material:
		graphics.glPushAttrib(GL2.GL_LIGHTING_BIT);
		{
			// The material is set for both front and back faces. It is set inside the lighting-bit
			// push so that it applies only to the drawing done by super.glDisplay.
			graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambient, 0);
			graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, diffuse, 0);
			graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specular, 0);
			graphics.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, shininess);

			// handle modified geometry:
			super.glDisplay(displayed, graphics, x, y, width, height);
		}
		// Popping the lighting bit restores the previous material, so geometry drawn after this
		// one does not inherit these values.
		graphics.glPopAttrib();

		// mark this geometry as already displayed (in this rendering cycle):
		displayed.add(this);
	}

	/**
	 * emerald ambient (0.0215,0.1745,0.0215) diffuse (0.0756,0.6142,0.0756) specular (0.633,0.7278,0.633) shine 0.6
	 */
	public static final LambertShader EMERALD = new LambertShader("emerald", new float[] { 0.0215f, 0.1745f, 0.0215f, 0.0756f, 0.6142f, 0.0756f,
			0.633f, 0.7278f, 0.633f, 0.6f });

	/**
	 * jade ambient (0.135,0.2225,0.1575) diffuse (0.54,0.89,0.63) specular (0.3162,0.3162,0.3162) shine 0.1
	 */
	public static final LambertShader JADE = new LambertShader("jade", new float[] { 0.135f, 0.2225f, 0.1575f, 0.54f, 0.89f, 0.63f, 0.3162f, 0.3162f,
			0.3162f, 0.1f });

	/**
	 * obsidian ambient (0.0537,0.05,0.0662) diffuse (0.1827,0.17,0.2252) specular (0.3327,0.3286,0.3464) shine 0.3
	 */
	public static final LambertShader OBSIDIAN = new LambertShader("obsidian", new float[] { 0.0537f, 0.05f, 0.0662f, 0.1827f, 0.17f, 0.2252f, 0.3327f,
			0.3286f, 0.3464f, 0.3f });

	/**
	 * pearl ambient (0.25,0.2072,0.2072) diffuse (1,0.829,0.829) specular (0.2966,0.2966,0.2966) shine 0.088
	 */
	public static final LambertShader PEARL = new LambertShader("pearl", new float[] { 0.25f, 0.2072f, 0.2072f, 1.0f, 0.829f, 0.829f, 0.2966f, 0.2966f,
			0.2966f, 0.088f });

	/**
	 * ruby ambient (0.1745,0.0117,0.0117) diffuse (0.6142,0.0413,0.0413) specular (0.7278,0.6269,0.6269) shine 0.6
	 */
	public static final LambertShader RUBY = new LambertShader("ruby", new float[] { 0.1745f, 0.0117f, 0.0117f, 0.6142f, 0.0413f, 0.0413f, 0.7278f,
			0.6269f, 0.6269f, 0.6f });

	/**
	 * turquoise ambient (0.1,0.1872,0.1745) diffuse (0.396,0.7415,0.691) specular (0.2972,0.3082,0.3066) shine 0.1
	 */
	public static final LambertShader TURQUOISE = new LambertShader("turquoise", new float[] { 0.1f, 0.1872f, 0.1745f, 0.396f, 0.7415f, 0.691f, 0.2972f,
			0.3082f, 0.3066f, 0.1f });

	/**
	 * brass ambient (0.3294,0.2235,0.0274) diffuse (0.7803,0.5686,0.1137) specular (0.9921,0.9411,0.8078) shine 0.2179
	 */
	public static final LambertShader BRASS = new LambertShader("brass", new float[] { 0.3294f, 0.2235f, 0.0274f, 0.7803f, 0.5686f, 0.1137f,
			0.9921f, 0.9411f, 0.8078f, 0.2179f });

	/**
	 * bronze ambient (0.2125,0.1275,0.054) diffuse (0.714,0.4284,0.1814) specular (0.3935,0.2719,0.1667) shine 0.2
	 */
	public static final LambertShader BRONZE = new LambertShader("bronze", new float[] { 0.2125f, 0.1275f, 0.054f, 0.714f, 0.4284f, 0.1814f, 0.3935f,
			0.2719f, 0.1667f, 0.2f });

	/**
	 * chrome ambient (0.25,0.25,0.25) diffuse (0.4,0.4,0.4) specular (0.7745,0.7745,0.7745) shine 0.6
	 */
	public static final LambertShader CHROME = new LambertShader("chrome", new float[] { 0.25f, 0.25f, 0.25f, 0.4f, 0.4f, 0.4f, 0.7745f, 0.7745f,
			0.7745f, 0.6f });

	/**
	 * copper ambient (0.1912,0.0735,0.0225) diffuse (0.7038,0.2704,0.0828) specular (0.2567,0.1376,0.086) shine 0.1
	 */
	public static final LambertShader COPPER = new LambertShader("copper", new float[] { 0.1912f, 0.0735f, 0.0225f, 0.7038f, 0.2704f, 0.0828f, 0.2567f,
			0.1376f, 0.086f, 0.1f });

	/**
	 * gold ambient (0.2472,0.1995,0.0745) diffuse (0.7516,0.6064,0.2264) specular (0.6282,0.5558,0.366) shine 0.4
	 */
	public static final LambertShader GOLD = new LambertShader("gold", new float[] { 0.2472f, 0.1995f, 0.0745f, 0.7516f, 0.6064f, 0.2264f, 0.6282f,
			0.5558f, 0.366f, 0.4f });

	/**
	 * silver ambient (0.1922,0.1922,0.1922) diffuse (0.5075,0.5075,0.5075) specular (0.5082,0.5082,0.5082) shine 0.4
	 */
	public static final LambertShader SILVER = new LambertShader("silver", new float[] { 0.1922f, 0.1922f, 0.1922f, 0.5075f, 0.5075f, 0.5075f, 0.5082f,
			0.5082f, 0.5082f, 0.4f });

	/**
	 * black plastic ambient (0,0,0) diffuse (0.01,0.01,0.01) specular (0.5,0.5,0.5) shine 0.25
	 */
	public static final LambertShader BLACK_PLASTIC = new LambertShader("black plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.01f, 0.01f, 0.01f, 0.5f, 0.5f, 0.5f,
			0.25f });

	/**
	 * cyan plastic ambient (0,0.1,0.06) diffuse (0,0.5098,0.5098) specular (0.5019,0.5019,0.5019) shine 0.25
	 */
	public static final LambertShader CYAN_PLASTIC = new LambertShader("cyan plastic", new float[] { 0.0f, 0.1f, 0.06f, 0.0f, 0.5098f, 0.5098f,
			0.5019f, 0.5019f, 0.5019f, 0.25f });

	/**
	 * green plastic ambient (0,0,0) diffuse (0.1,0.35,0.1) specular (0.45,0.55,0.45) shine 0.25
	 */
	public static final LambertShader GREEN_PLASTIC = new LambertShader("green plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.35f, 0.1f, 0.45f, 0.55f, 0.45f,
			0.25f });

	/**
	 * blue plastic ambient (0,0,0) diffuse (0.1,0.1,0.35) specular (0.45,0.45,0.55) shine 0.25
	 */
	public static final LambertShader BLUE_PLASTIC = new LambertShader("blue plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.1f, 0.35f, 0.45f, 0.45f, 0.55f,
			0.25f });

	/**
	 * red plastic ambient (0,0,0) diffuse (0.5,0,0) specular (0.7,0.6,0.6) shine 0.25
	 */
	public static final LambertShader RED_PLASTIC = new LambertShader("red plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.7f, 0.6f, 0.6f,
			0.25f });

	/**
	 * white plastic ambient (0,0,0) diffuse (0.55,0.55,0.55) specular (0.7,0.7,0.7) shine 0.25
	 */
	public static final LambertShader WHITE_PLASTIC = new LambertShader("white plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.55f, 0.55f, 0.55f, 0.7f, 0.7f, 0.7f,
			0.25f });

	/**
	 * yellow plastic ambient (0,0,0) diffuse (0.5,0.5,0) specular (0.6,0.6,0.5) shine 0.25
	 */
	public static final LambertShader YELLOW_PLASTIC = new LambertShader("yellow plastic",
			new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0, 0.6f, 0.6f, 0.5f, 0.25f });

	/**
	 * magenta plastic ambient (0,0,0) diffuse (0.5,0,0.5) specular (0.6,0.5,0.6) shine 0.25
	 */
	public static final LambertShader MAGENTA_PLASTIC = new LambertShader("magenta plastic", new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.6f, 0.5f, 0.6f,
			0.25f });

	/**
	 * black rubber ambient (0.02,0.02,0.02) diffuse (0.01,0.01,0.01) specular (0.4,0.4,0.4) shine 0.0781
	 */
	public static final LambertShader BLACK_RUBBER = new LambertShader("black rubber", new float[] { 0.02f, 0.02f, 0.02f, 0.01f, 0.01f, 0.01f, 0.4f, 0.4f, 0.4f,
			0.0781f });

	/**
	 * cyan rubber ambient (0,0.05,0.05) diffuse (0.4,0.5,0.5) specular (0.04,0.7,0.7) shine 0.0781
	 */
	public static final LambertShader CYAN_RUBBER = new LambertShader("cyan rubber", new float[] { 0.0f, 0.05f, 0.05f, 0.4f, 0.5f, 0.5f, 0.04f, 0.7f, 0.7f,
			0.0781f });

	/**
	 * green rubber ambient (0,0.05,0) diffuse (0.4,0.5,0.4) specular (0.04,0.7,0.04) shine 0.0781
	 */
	public static final LambertShader GREEN_RUBBER = new LambertShader("green rubber", new float[] { 0.0f, 0.05f, 0.0f, 0.4f, 0.5f, 0.4f, 0.04f, 0.7f, 0.04f,
			0.0781f });

	/**
	 * blue rubber ambient (0,0.05,0) diffuse (0.4,0.4,0.5) specular (0.04,0.04,0.7) shine 0.0781
	 */
	public static final LambertShader BLUE_RUBBER = new LambertShader("blue rubber", new float[] { 0.0f, 0.05f, 0.0f, 0.4f, 0.4f, 0.5f, 0.04f, 0.04f, 0.7f,
			0.0781f });

	/**
	 * red rubber ambient (0.05,0,0) diffuse (0.5,0.4,0.4) specular (0.7,0.04,0.04) shine 0.0781
	 */
	public static final LambertShader RED_RUBBER = new LambertShader("red rubber", new float[] { 0.05f, 0.0f, 0.0f, 0.5f, 0.4f, 0.4f, 0.7f, 0.04f, 0.04f,
			0.0781f });

	/**
	 * white rubber ambient (0.05,0.05,0.05) diffuse (0.5,0.5,0.5) specular (0.7,0.7,0.7) shine 0.0781
	 */
	public static final LambertShader WHITE_RUBBER = new LambertShader("white rubber", new float[] { 0.05f, 0.05f, 0.05f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f, 0.7f,
			0.0781f });

	/**
	 * yellow rubber ambient (0.05,0.05,0) diffuse (0.5,0.5,0.4) specular (0.7,0.7,0.04) shine 0.0781
	 */
	public static final LambertShader YELLOW_RUBBER = new LambertShader("yellow rubber", new float[] { 0.05f, 0.05f, 0.0f, 0.5f, 0.5f, 0.4f, 0.7f, 0.7f, 0.04f,
			0.0781f });

	/**
	 * magenta rubber ambient (0.05,0,0.05) diffuse (0.5,0.4,0.5) specular (0.7,0.04,0.7) shine 0.0781
	 */
	public static final LambertShader MAGENTA_RUBBER = new LambertShader("magenta rubber", new float[] { 0.05f, 0.0f, 0.05f, 0.5f, 0.4f, 0.5f, 0.7f, 0.04f, 0.7f,
			0.0781f });
}
