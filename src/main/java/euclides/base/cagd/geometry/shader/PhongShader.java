/*
 * Wraps a GLSL vertex and fragment program pair as shaded geometry that carries fixed-function
 * material values (ambient, diffuse, specular, shininess) and three weights for material, vertex
 * and texture colour. Both GLSL sources are read once when the class is initialized, and both
 * constructors, including the one behind the named material presets, build their shader program
 * from them. Material setters only store range-checked values and flag a redraw, and glDisplay
 * hands those values to the GL material state around the inherited drawing. Weight setters push
 * uniforms at once, and glInit moves a weight onto the material weight when the geometry lacks
 * texture coordinates or vertex colours.
 */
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
 * Phong shading: A vertex shader advances the per-vertex colour and normal values,
 * a fragment shader advances the per-fragment colour attribute (including lighting
 * values).
 */
public final class PhongShader extends ShadedGeometry {

    // ----- logging -----

    /** Logger used in this class. */
    private static Logger LOG = Logging.createLog();


    // ----- shader code -----

    /** Vertex shader code. */
    private final static String VERTEX_SHADER_CODE;

    /** Fragment shader code. */
    private final static String FRAGMENT_SHADER_CODE;

    static {
        // Starts empty so the final field still gets a value when the file is missing. The catch
        // only logs a warning.
        String vCode = "";
        try {
            // ImportTXT is given the GLSL prefix joined with the file name, and load returns the
            // whole text as one string.
            vCode = (new ImportTXT("", GLSL + "phong_vert.glsl")).load();
        }
        catch (FileNotFoundException fnfe) {
            LOG.warn("cannot find and load phong vertex shader code");
        }
        // A static final field may be assigned only once, so the result is collected in a local
        // variable first and copied after the try/catch.
        VERTEX_SHADER_CODE = vCode;
        String fCode = "";
        try {
            fCode = (new ImportTXT("", GLSL + "phong_frag.glsl")).load();
        }
        catch (FileNotFoundException fnfe) {
            LOG.warn("cannot find and load phong fragment shader code");
        }
        FRAGMENT_SHADER_CODE = fCode;

        // check shader code
        Check.intValue(VERTEX_SHADER_CODE.hashCode(), -1722139498, "shader code has been modified illegally");
        Check.intValue(FRAGMENT_SHADER_CODE.hashCode(), 2132517992, "shader code has been modified illegally");
    }


    // ----- attributes -----

    /** Ambient material. */
    protected final float[] ambient = new float[]{0.0f, 0.0f, 0.0f, 1.0f};

    /** Diffuse material. */
    protected final float[] diffuse = new float[]{0.0f, 0.0f, 0.0f, 1.0f};

    /** Specular material. */
    protected final float[] specular = new float[]{0.0f, 0.0f, 0.0f, 1.0f};

    /** Shininess exponent of the material. */
    protected float shininess = 1f;

    /** Intensity of material colour. */
    protected float materialIntensity = 0.33f;

    /** Intensity of vertex colour. */
    protected float colorIntensity = 0.33f;

    /** Intensity of texture colour. */
    protected float textureIntensity = 0.33f;


    // ----- material presets -----

    public final static PhongShader EMERALD = new PhongShader("emerald",
            new float[]{0.0215f, 0.1745f, 0.0215f, 0.0756f, 0.6142f, 0.0756f,
                0.633f, 0.7278f, 0.633f, 0.6f});
    /**
     * Each preset array holds ten values: ambient RGB at 0 to 2, diffuse RGB at 3 to 5, specular
     * RGB at 6 to 8 and a shininess factor at 9. The presets sit below the static block because
     * static initializers run in textual order, and their constructor needs the shader sources
     * already loaded. Each preset is one shared instance, so calling a setter on it changes it for
     * every user.
     */
    public final static PhongShader JADE = new PhongShader("jade",
            new float[]{0.135f, 0.2225f, 0.1575f, 0.54f, 0.89f, 0.63f,
                0.3162f, 0.3162f, 0.3162f, 0.1f});
    public final static PhongShader OBSIDIAN = new PhongShader("obsidian",
            new float[]{0.0537f, 0.05f, 0.0662f, 0.1827f, 0.17f, 0.2252f,
                0.3327f, 0.3286f, 0.3464f, 0.3f});
    public final static PhongShader PEARL = new PhongShader("pearl",
            new float[]{0.25f, 0.2072f, 0.2072f, 1f, 0.829f, 0.829f,
                0.2966f, 0.2966f, 0.2966f, 0.088f});
    public final static PhongShader RUBY = new PhongShader("ruby",
            new float[]{0.1745f, 0.0117f, 0.0117f, 0.6142f, 0.0413f, 0.0413f,
                0.7278f, 0.6269f, 0.6269f, 0.6f});
    public final static PhongShader TURQUOISE = new PhongShader("turquoise",
            new float[]{0.1f, 0.1872f, 0.1745f, 0.396f, 0.7415f, 0.691f,
                0.2972f, 0.3082f, 0.3066f, 0.1f});
    public final static PhongShader BRASS = new PhongShader("brass",
            new float[]{0.3294f, 0.2235f, 0.0274f, 0.7803f, 0.5686f, 0.1137f,
                0.9921f, 0.9411f, 0.8078f, 0.2179f});
    public final static PhongShader BRONZE = new PhongShader("bronze",
            new float[]{0.2125f, 0.1275f, 0.054f, 0.714f, 0.4284f, 0.1814f,
                0.3935f, 0.2719f, 0.1667f, 0.2f});
    public final static PhongShader CHROME = new PhongShader("chrome",
            new float[]{0.25f, 0.25f, 0.25f, 0.4f, 0.4f, 0.4f,
                0.7745f, 0.7745f, 0.7745f, 0.6f});
    public final static PhongShader COPPER = new PhongShader("copper",
            new float[]{0.1912f, 0.0735f, 0.0225f, 0.7038f, 0.2704f, 0.0828f,
                0.2567f, 0.1376f, 0.086f, 0.1f});
    public final static PhongShader GOLD = new PhongShader("gold",
            new float[]{0.2472f, 0.1995f, 0.0745f, 0.7516f, 0.6064f, 0.2264f,
                0.6282f, 0.5558f, 0.366f, 0.4f});
    public final static PhongShader SILVER = new PhongShader("silver",
            new float[]{0.1922f, 0.1922f, 0.1922f, 0.5075f, 0.5075f, 0.5075f,
                0.5082f, 0.5082f, 0.5082f, 0.4f});

    /**
     * Plastic presets share a shininess factor of 0.25, which becomes 32 after scaling in the
     * preset constructor.
     */
    public final static PhongShader BLACK_PLASTIC = new PhongShader("black plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.01f, 0.01f, 0.01f, 0.5f, 0.5f, 0.5f, 0.25f});
    public final static PhongShader CYAN_PLASTIC = new PhongShader("cyan plastic",
            new float[]{0.0f, 0.1f, 0.06f, 0f, 0.5098f, 0.5098f, 0.5019f, 0.5019f, 0.5019f, 0.25f});
    public final static PhongShader GREEN_PLASTIC = new PhongShader("green plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.1f, 0.35f, 0.1f, 0.45f, 0.55f, 0.45f, 0.25f});
    public final static PhongShader BLUE_PLASTIC = new PhongShader("blue plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.1f, 0.1f, 0.35f, 0.45f, 0.45f, 0.55f, 0.25f});
    public final static PhongShader RED_PLASTIC = new PhongShader("red plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.7f, 0.6f, 0.6f, 0.25f});
    public final static PhongShader WHITE_PLASTIC = new PhongShader("white plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.55f, 0.55f, 0.55f, 0.7f, 0.7f, 0.7f, 0.25f});
    public final static PhongShader YELLOW_PLASTIC = new PhongShader("yellow plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0.0f, 0.6f, 0.6f, 0.5f, 0.25f});
    public final static PhongShader MAGENTA_PLASTIC = new PhongShader("magenta plastic",
            new float[]{0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.6f, 0.5f, 0.6f, 0.25f});

    /**
     * Rubber presets share a factor of 0.0781, which scales to about 10, giving broad, dull
     * highlights.
     */
    public final static PhongShader BLACK_RUBBER = new PhongShader("black rubber",
            new float[]{0.02f, 0.02f, 0.02f, 0.01f, 0.01f, 0.01f, 0.4f, 0.4f, 0.4f, 0.0781f});
    public final static PhongShader CYAN_RUBBER = new PhongShader("cyan rubber",
            new float[]{0f, 0.05f, 0.05f, 0.4f, 0.5f, 0.5f, 0.04f, 0.7f, 0.7f, 0.0781f});
    public final static PhongShader GREEN_RUBBER = new PhongShader("green rubber",
            new float[]{0f, 0.05f, 0f, 0.4f, 0.5f, 0.4f, 0.04f, 0.7f, 0.04f, 0.0781f});
    public final static PhongShader BLUE_RUBBER = new PhongShader("blue rubber",
            new float[]{0f, 0.05f, 0f, 0.4f, 0.4f, 0.5f, 0.04f, 0.04f, 0.7f, 0.0781f});
    public final static PhongShader RED_RUBBER = new PhongShader("red rubber",
            new float[]{0.05f, 0f, 0f, 0.5f, 0.4f, 0.4f, 0.7f, 0.04f, 0.04f, 0.0781f});
    public final static PhongShader WHITE_RUBBER = new PhongShader("white rubber",
            new float[]{0.05f, 0.05f, 0.05f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f, 0.7f, 0.0781f});
    public final static PhongShader YELLOW_RUBBER = new PhongShader("yellow rubber",
            new float[]{0.05f, 0.05f, 0f, 0.5f, 0.5f, 0.4f, 0.7f, 0.7f, 0.04f, 0.0781f});
    public final static PhongShader MAGENTA_RUBBER = new PhongShader("magenta rubber",
            new float[]{0.05f, 0f, 0.05f, 0.5f, 0.4f, 0.5f, 0.7f, 0.04f, 0.7f, 0.0781f});


    // ----- initialize -----

    /** Default phong shader. */
    public PhongShader() {
        // Keeps the field defaults: black ambient, diffuse and specular with alpha 1, shininess 1,
        // and the three 0.33 weights sent as uniforms.
        this.shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        setIntensity();
    }

    /** Preset constructor. */
    private PhongShader(String name, float[] materialValues) {
        this.shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        // The array must have at least ten entries, otherwise indexing throws. Alpha is not read
        // from it and is forced to 1 for all three colours.
        ambient[0] = materialValues[0];
        ambient[1] = materialValues[1];
        ambient[2] = materialValues[2];
        ambient[3] = 1f;
        diffuse[0] = materialValues[3];
        diffuse[1] = materialValues[4];
        diffuse[2] = materialValues[5];
        diffuse[3] = 1f;
        specular[0] = materialValues[6];
        specular[1] = materialValues[7];
        specular[2] = materialValues[8];
        specular[3] = 1f;
        // The stored factor is scaled into the 0..128 exponent range, for example emerald 0.6 *
        // 128 = 76.8. Unlike setShininess, no range check is applied here.
        shininess = materialValues[9] * 128;
        setIntensity();
    }

    /** Set the possibly changed uniform values. */
    private void setIntensity() {
        // The uniform names must match those declared in the GLSL sources. The method runs from
        // both constructors, from each weight setter and from glInit whenever a weight is moved.
        setUniformFloat1("intensity_material", materialIntensity);
        setUniformFloat1("intensity_color", colorIntensity);
        setUniformFloat1("intensity_texture", textureIntensity);
    }


    // ----- get & set attributes -----

    /**
     * Set ambient light, reflects all light components coming from various light
     * sources in the environment.
     *
     * @param color to use for ambient.
     */
    public void setAmbient(final Color color) {
        Check.nonNull(color);
        // Integer channels 0..255 are divided by 255.0, so 255 becomes 1.0 and 128 becomes about
        // 0.502. Alpha is converted the same way.
        setAmbient(color.getRed() / 255.0, color.getGreen() / 255.0,
                color.getBlue() / 255.0, color.getAlpha() / 255.0);
    }

    /** @see #setAmbient(Color) */
    public void setAmbient(final Float4 rgba) {
        Check.nonNull(rgba);
        // Float4 components x, y, z and w are read as red, green, blue and alpha.
        setAmbient(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    /** @see #setAmbient(Color) */
    public void setAmbient(final double r, final double g, final double b, final double a) {
        // Each component is cast to float and passed through Check.floatRange with bounds 0 and 1,
        // and its return value is stored. Setting needsDisplay tells the caller that glDisplay
        // must resend the material; no uniform is touched.
        ambient[0] = Check.floatRange((float) r, 0f, 1f);
        ambient[1] = Check.floatRange((float) g, 0f, 1f);
        ambient[2] = Check.floatRange((float) b, 0f, 1f);
        ambient[3] = Check.floatRange((float) a, 0f, 1f);
        needsDisplay = true;
    }

    /** @see #setAmbient(Color) */
    public Float4 getAmbient() {
        // The Float4 is built from the current array contents on each call.
        return new Float4(ambient);
    }

    /**
     * Set diffuse light, reflects light components coming from a direct light source.
     *
     * @param color to use for diffuse.
     */
    public void setDiffuse(final Color color) {
        Check.nonNull(color);
        setDiffuse(color.getRed() / 255.0, color.getGreen() / 255.0,
                color.getBlue() / 255.0, color.getAlpha() / 255.0);
    }

    /** @see #setDiffuse(Color) */
    public void setDiffuse(final Float4 rgba) {
        Check.nonNull(rgba);
        setDiffuse(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    /** @see #setDiffuse(Color) */
    public void setDiffuse(final double r, final double g, final double b, final double a) {
        // Same conversion and range check as setAmbient, stored into the diffuse array.
        diffuse[0] = Check.floatRange((float) r, 0f, 1f);
        diffuse[1] = Check.floatRange((float) g, 0f, 1f);
        diffuse[2] = Check.floatRange((float) b, 0f, 1f);
        diffuse[3] = Check.floatRange((float) a, 0f, 1f);
        needsDisplay = true;
    }

    /** @see #setDiffuse(Color) */
    public Float4 getDiffuse() {
        return new Float4(diffuse);
    }

    /**
     * Set specular light, reflects polished or mirror effects from the light source.
     *
     * @param color to use for specular.
     */
    public void setSpecular(final Color color) {
        Check.nonNull(color);
        setSpecular(color.getRed() / 255.0, color.getGreen() / 255.0,
                color.getBlue() / 255.0, color.getAlpha() / 255.0);
    }

    /** @see #setSpecular(Color) */
    public void setSpecular(final Float4 rgba) {
        Check.nonNull(rgba);
        setSpecular(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    /** @see #setSpecular(Color) */
    public void setSpecular(final double r, final double g, final double b, final double a) {
        // Same conversion and range check as setAmbient, stored into the specular array.
        specular[0] = Check.floatRange((float) r, 0f, 1f);
        specular[1] = Check.floatRange((float) g, 0f, 1f);
        specular[2] = Check.floatRange((float) b, 0f, 1f);
        specular[3] = Check.floatRange((float) a, 0f, 1f);
        needsDisplay = true;
    }

    /** @see #setSpecular(Color) */
    public Float4 getSpecular() {
        return new Float4(specular);
    }

    /**
     * Set shininess factor.
     *
     * @param shine value from 0 to 128
     */
    public void setShininess(final float shine) {
        // OpenGL takes a shininess within 0..128.
        shininess = Check.floatRange(shine, 0f, 128f);
        // Shininess, like the colours, reaches GL only in glDisplay, so a redraw is flagged.
        needsDisplay = true;
    }

    /** @see #setShininess(float) */
    public float getShininess() {
        return shininess;
    }

    /** Set the intensity of the material colour. */
    public void setMaterialColorIntensity(final float intensity) {
        // Unlike the material setters, a weight goes to the shader straight away through
        // setIntensity and does not flag a redraw.
        materialIntensity = Check.floatRange(intensity, 0f, 1f);
        setIntensity();
    }

    /** Get the intensity of the material colour. */
    public float getMaterialColorIntensity() {
        return materialIntensity;
    }

    /** Set vertex colour intensity. */
    public void setVertexColorIntensity(final float intensity) {
        // Range-checked to 0..1 and pushed as the intensity_color uniform.
        colorIntensity = Check.floatRange(intensity, 0f, 1f);
        setIntensity();
    }

    /** Get the intensity of the vertex colour. */
    public float getVertexColorIntensity() {
        return colorIntensity;
    }

    /** Set texture colour intensity. */
    public void setTextureColorIntensity(final float intensity) {
        // Range-checked to 0..1 and pushed as the intensity_texture uniform.
        textureIntensity = Check.floatRange(intensity, 0f, 1f);
        setIntensity();
    }

    /** Get the intensity of the texture colour. */
    public float getTextureColorIntensity() {
        return textureIntensity;
    }


    // ----- graphics environment -----

    @Override
    public GLInfo glInit(final Set<Graphics> initialized, final GL2 graphics) {
        // The superclass sets up the geometry first; its GLInfo reports which vertex data exists
        // and drives the weight adjustments below.
        GLInfo result = super.glInit(initialized, graphics);

        // Without texture coordinates, the texture weight is added to the material weight and
        // capped at 1. With the defaults, material goes from 0.33 to 0.66 and texture to 0. With
        // material at 0.8 and texture at 0.5, the sum of 1.3 is capped to 1. The fields change for
        // good on this instance.
        if (textureIntensity > 0f) {
            if (!result.getVertexTextures()) {
                LOG.warn("geometry does not provide texture coordinates");
                materialIntensity += textureIntensity;
                if (materialIntensity > 1f) materialIntensity = 1f;
                textureIntensity = 0f;
                // The moved weights reach the shader uniforms.
                setIntensity();
            }
            else {
                LOG.debug("geometry provides texture coordinates");
            }
        }

        // The same folding applies to vertex colours. If both texture and colour data are missing,
        // the defaults end with material 0.99 and the other two weights at 0.
        if (colorIntensity > 0f) {
            if (!result.getVertexColors()) {
                LOG.warn("geometry does not provide vertex colors");
                materialIntensity += colorIntensity;
                if (materialIntensity > 1f) materialIntensity = 1f;
                colorIntensity = 0f;
                // The moved weights reach the shader uniforms.
                setIntensity();
            }
            else {
                LOG.debug("geometry provides vertex colors");
            }
        }

        // Missing normals only cause a warning; no weight or setting is changed.
        if (!result.getVertexNormals()) LOG.warn("geometry does not provide vertex normals");

        return result;
    }

    /**
     * Sets the GL material from the stored values, lets the superclass draw with it, then restores
     * the earlier lighting state. The displayed set ensures each instance does this at most once
     * per pass.
     */
    @Override
    public void glDisplay(final Set<Graphics3D> displayed, final GL2 graphics,
                          final int x, final int y, final int width, final int height) {
        // Cleared before the early return, so an instance already drawn in this pass is still
        // treated as up to date.
        needsDisplay = false;
        if (displayed.contains(this)) return;

        // Saving the lighting attribute group means the material set below does not leak into
        // geometry drawn after this one.
        graphics.glPushAttrib(GL2.GL_LIGHTING_BIT);

        // Front and back faces get the same values, so faces seen from behind are lit with the
        // same material.
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambient, 0);
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, diffuse, 0);
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specular, 0);
        graphics.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, shininess);

        // The inherited drawing must run between the material calls and the pop so it sees this
        // material.
        super.glDisplay(displayed, graphics, x, y, width, height);

        graphics.glPopAttrib();

        // Recorded only after drawing, so a later visit with the same set returns early at the
        // contains check.
        displayed.add(this);
    }
}
