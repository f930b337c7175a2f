/*
 * Holds an OpenGL fixed-function material (ambient, diffuse and specular RGBA plus shininess) and
 * draws geometry under a toon GLSL program that is built from two shader sources loaded once, when
 * the class is initialized. Setters store values in the shared arrays and raise needsDisplay.
 * glDisplay pushes the lighting attributes, uploads the material, lets the superclass draw, then
 * pops, so the material only affects this object's drawing. A set of ready-made materials is
 * exposed as static instances built from ten-value tables.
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
 * Toon shader: encapsulates OpenGL's material description and manages
 * different graphics context shader programs.
 */
public final class ToonShader extends ShadedGeometry {

    /**
     * Must be initialized before the static block below, because that block logs through it when a
     * shader file is missing; static initializers run in textual order.
     */
    private static Logger LOG = Logging.createLog();

    /**
     * Shared by every instance; filled exactly once in the static block, even when loading fails.
     */
    private static final String VERTEX_SHADER_CODE;
    private static final String FRAGMENT_SHADER_CODE;

    static {
        // Falls back to this empty text when the file cannot be found, so the final field is
        // always assigned and class loading continues after a warning.
        String vertexShaderCode = "";
        try {
            vertexShaderCode = new ImportTXT("", GLSL + "toon_vert.glsl").load(); //$NON-NLS-1$
        } catch (FileNotFoundException fnfe) {
            LOG.warn("cannot find and load toon vertex shader code"); //$NON-NLS-1$
        }
        // Assigned through a local because a final static field may be assigned only once, and the
        // try/catch would otherwise leave that uncertain.
        VERTEX_SHADER_CODE = vertexShaderCode;
        String fragmentShaderCode = "";
        try {
            fragmentShaderCode = new ImportTXT("", GLSL + "toon_frag.glsl").load(); //$NON-NLS-1$
        } catch (FileNotFoundException fnfe) {
            LOG.warn("cannot find and load toon fragment shader code"); //$NON-NLS-1$
        }
        FRAGMENT_SHADER_CODE = fragmentShaderCode;
        // The hash of each loaded text is passed to Check.intValue with a fixed expected value and
        // a message. This runs for the fallback text too, so it is reached whether or not loading
        // succeeded.
        Check.intValue(VERTEX_SHADER_CODE.hashCode(), 819128658, "shader code has been modified illegally"); //$NON-NLS-1$
        Check.intValue(FRAGMENT_SHADER_CODE.hashCode(), 2118119171, "shader code has been modified illegally"); //$NON-NLS-1$

    }

    /**
     * Four floats, RGBA, each kept within 0 to 1 by the setters; handed directly to glMaterialfv
     * at offset 0.
     */
    protected final float[] ambient = { 0f, 0f, 0f, 1f };

    protected final float[] diffuse = { 0f, 0f, 0f, 1f };

    protected final float[] specular = { 0f, 0f, 0f, 1f };

    /**
     * Uses OpenGL's 0 to 128 range, not 0 to 1, unlike the colour arrays.
     */
    protected float shininess = 1f;

    /**
     * Starts with black, opaque colours and shininess 1 until setters are called.
     */
    public ToonShader() {
        shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
    }

    // materialValues: ambient rgb, diffuse rgb, specular rgb, shininess (scaled by 128)
    private ToonShader(String name, float[] materialValues) {
        // Every instance gets its own program object built from the same two static sources.
        shader = ShaderProgram.createShaderProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        ambient[0] = materialValues[0];
        ambient[1] = materialValues[1];
        ambient[2] = materialValues[2];
        // Alpha is forced to 1 for presets because the table carries only RGB.
        ambient[3] = 1f;
        diffuse[0] = materialValues[3];
        diffuse[1] = materialValues[4];
        diffuse[2] = materialValues[5];
        diffuse[3] = 1f;
        specular[0] = materialValues[6];
        specular[1] = materialValues[7];
        specular[2] = materialValues[8];
        specular[3] = 1f;
        // The table stores shininess as a fraction, so it is scaled here: EMERALD's 0.6 becomes
        // 76.8 and the rubbers' 0.0781 becomes about 10.
        shininess = materialValues[9] * 128f;
    }

    /**
     * Converts 0 to 255 integer channels to 0 to 1 doubles, for example red 128 gives about 0.502,
     * then delegates to the four-double overload that does the range checks.
     */
    public void setAmbient(Color color) {
        Check.nonNull(color);
        setAmbient(color.getRed() / 255.0d, color.getGreen() / 255.0d, color.getBlue() / 255.0d, color.getAlpha() / 255.0d);
    }

    public void setAmbient(Float4 rgba) {
        Check.nonNull(rgba);
        setAmbient(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    /**
     * Each channel is narrowed to float and passed through Check.floatRange with bounds 0 and 1
     * before storing, so a value checked once as a double cannot drift after the cast.
     */
    public void setAmbient(double r, double g, double b, double a) {
        ambient[0] = Check.floatRange((float) r, 0f, 1f);
        ambient[1] = Check.floatRange((float) g, 0f, 1f);
        ambient[2] = Check.floatRange((float) b, 0f, 1f);
        ambient[3] = Check.floatRange((float) a, 0f, 1f);
        // Marks the object for redraw; glDisplay clears this flag again.
        needsDisplay = true;
    }

    /**
     * Wraps the internal array in a Float4 rather than returning the array itself.
     */
    public Float4 getAmbient() {
        return new Float4(ambient);
    }

    public void setDiffuse(Color color) {
        Check.nonNull(color);
        setDiffuse(color.getRed() / 255.0d, color.getGreen() / 255.0d, color.getBlue() / 255.0d, color.getAlpha() / 255.0d);
    }

    public void setDiffuse(Float4 rgba) {
        Check.nonNull(rgba);
        setDiffuse(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    public void setDiffuse(double r, double g, double b, double a) {
        diffuse[0] = Check.floatRange((float) r, 0f, 1f);
        diffuse[1] = Check.floatRange((float) g, 0f, 1f);
        diffuse[2] = Check.floatRange((float) b, 0f, 1f);
        diffuse[3] = Check.floatRange((float) a, 0f, 1f);
        needsDisplay = true;
    }

    public Float4 getDiffuse() {
        return new Float4(diffuse);
    }

    public void setSpecular(Color color) {
        Check.nonNull(color);
        setSpecular(color.getRed() / 255.0d, color.getGreen() / 255.0d, color.getBlue() / 255.0d, color.getAlpha() / 255.0d);
    }

    public void setSpecular(Float4 rgba) {
        Check.nonNull(rgba);
        setSpecular(rgba.x(), rgba.y(), rgba.z(), rgba.w());
    }

    public void setSpecular(double r, double g, double b, double a) {
        specular[0] = Check.floatRange((float) r, 0f, 1f);
        specular[1] = Check.floatRange((float) g, 0f, 1f);
        specular[2] = Check.floatRange((float) b, 0f, 1f);
        specular[3] = Check.floatRange((float) a, 0f, 1f);
        needsDisplay = true;
    }

    public Float4 getSpecular() {
        return new Float4(specular);
    }

    /**
     * Accepts values from 0 to 128, the range OpenGL takes.
     */
    public void setShininess(float shine) {
        // Passed through Check.floatRange with bounds 0 and 128 and stored as given, with no
        // scaling, unlike the preset constructor.
        shininess = Check.floatRange(shine, 0f, 128f);
        needsDisplay = true;
    }

    public float getShininess() {
        return shininess;
    }

    @Override
    public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
        // The superclass does the actual initialization; this override only inspects the returned
        // info.
        GLInfo result = super.glInit(initialized, graphics);
        // Lighting computations depend on per-vertex normals, so a warning is logged when they are
        // absent, but initialization still succeeds.
        if (!result.getVertexNormals()) {
            LOG.warn("geometry does not provide vertex normals"); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
        // Cleared before the duplicate check, so a second visit in the same pass still resets the
        // flag.
        needsDisplay = false;
        // The set records objects already drawn in this pass, so an object reached twice is
        // rendered once.
        if (displayed.contains(this)) {
            return;
        }
        // Saves the lighting state, including the current material, so the material set below does
        // not carry over to whatever is drawn next.
        graphics.glPushAttrib(GL2.GL_LIGHTING_BIT);
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, ambient, 0);
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, diffuse, 0);
        graphics.glMaterialfv(GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, specular, 0);
        graphics.glMaterialf(GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, shininess);
        // The superclass draw runs between push and pop, so it sees this material.
        super.glDisplay(displayed, graphics, x, y, width, height);
        // Pops before recording the object, keeping the attribute stack balanced even though the
        // object is then marked as drawn.
        graphics.glPopAttrib();
        // Added only after a full draw; an early return above skips this step.
        displayed.add(this);
    }

    /**
     * Each table holds ten values in the order ambient RGB, diffuse RGB, specular RGB, then
     * shininess as a fraction of 128. These instances are static and shared, so calling a setter
     * on one changes it for every user. They must stay below the static block, whose shader
     * sources they read when built.
     */
    public static final ToonShader EMERALD = new ToonShader("emerald",
            new float[] { 0.0215f, 0.1745f, 0.0215f, 0.0756f, 0.6142f, 0.0756f, 0.633f, 0.7278f, 0.633f, 0.6f });

    public static final ToonShader JADE = new ToonShader("jade", //$NON-NLS-1$
            new float[] { 0.135f, 0.2225f, 0.1575f, 0.54f, 0.89f, 0.63f, 0.3162f, 0.3162f, 0.3162f, 0.1f });

    public static final ToonShader OBSIDIAN = new ToonShader("obsidian", //$NON-NLS-1$
            new float[] { 0.0537f, 0.05f, 0.0662f, 0.1827f, 0.17f, 0.2252f, 0.3327f, 0.3286f, 0.3464f, 0.3f });

    public static final ToonShader PEARL = new ToonShader("pearl", //$NON-NLS-1$
            new float[] { 0.25f, 0.2072f, 0.2072f, 1.0f, 0.829f, 0.829f, 0.2966f, 0.2966f, 0.2966f, 0.088f });

    public static final ToonShader RUBY = new ToonShader("ruby", //$NON-NLS-1$
            new float[] { 0.1745f, 0.0117f, 0.0117f, 0.6142f, 0.0413f, 0.0413f, 0.7278f, 0.6269f, 0.6269f, 0.6f });

    public static final ToonShader TURQUOISE = new ToonShader("turquoise", //$NON-NLS-1$
            new float[] { 0.1f, 0.1872f, 0.1745f, 0.396f, 0.7415f, 0.691f, 0.2972f, 0.3082f, 0.3066f, 0.1f });

    public static final ToonShader BRASS = new ToonShader("brass", //$NON-NLS-1$
            new float[] { 0.3294f, 0.2235f, 0.0274f, 0.7803f, 0.5686f, 0.1137f, 0.9921f, 0.9411f, 0.8078f, 0.2179f });

    public static final ToonShader BRONZE = new ToonShader("bronze", //$NON-NLS-1$
            new float[] { 0.2125f, 0.1275f, 0.054f, 0.714f, 0.4284f, 0.1814f, 0.3935f, 0.2719f, 0.1667f, 0.2f });

    public static final ToonShader CHROME = new ToonShader("chrome", //$NON-NLS-1$
            new float[] { 0.25f, 0.25f, 0.25f, 0.4f, 0.4f, 0.4f, 0.7745f, 0.7745f, 0.7745f, 0.6f });

    public static final ToonShader COPPER = new ToonShader("copper", //$NON-NLS-1$
            new float[] { 0.1912f, 0.0735f, 0.0225f, 0.7038f, 0.2704f, 0.0828f, 0.2567f, 0.1376f, 0.086f, 0.1f });

    public static final ToonShader GOLD = new ToonShader("gold", //$NON-NLS-1$
            new float[] { 0.2472f, 0.1995f, 0.0745f, 0.7516f, 0.6064f, 0.2264f, 0.6282f, 0.5558f, 0.366f, 0.4f });

    public static final ToonShader SILVER = new ToonShader("silver", //$NON-NLS-1$
            new float[] { 0.1922f, 0.1922f, 0.1922f, 0.5075f, 0.5075f, 0.5075f, 0.5082f, 0.5082f, 0.5082f, 0.4f });

    /**
     * The plastic presets share shininess 0.25, which becomes 32 after scaling.
     */
    public static final ToonShader BLACK_PLASTIC = new ToonShader("black plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.01f, 0.01f, 0.01f, 0.5f, 0.5f, 0.5f, .25f });

    public static final ToonShader CYAN_PLASTIC = new ToonShader("cyan plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.1f, 0.06f, 0.0f, 0.5098f, 0.5098f, 0.5019f, 0.5019f, 0.5019f, .25f });

    public static final ToonShader GREEN_PLASTIC = new ToonShader("green plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.35f, 0.1f, 0.45f, 0.55f, 0.45f, .25f });

    public static final ToonShader BLUE_PLASTIC = new ToonShader("blue plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.1f, 0.1f, 0.35f, 0.45f, 0.45f, 0.55f, .25f });

    public static final ToonShader RED_PLASTIC = new ToonShader("red plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.7f, 0.6f, 0.6f, .25f });

    public static final ToonShader WHITE_PLASTIC = new ToonShader("white plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.55f, 0.55f, 0.55f, 0.7f, 0.7f, 0.7f, .25f });

    public static final ToonShader YELLOW_PLASTIC = new ToonShader("yellow plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 0.0f, 0.6f, 0.6f, 0.5f, .25f });

    public static final ToonShader MAGENTA_PLASTIC = new ToonShader("magenta plastic", //$NON-NLS-1$
            new float[] { 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 0.6f, 0.5f, 0.6f, .25f });

    /**
     * The rubber presets share shininess 0.0781, which becomes about 10 after scaling.
     */
    public static final ToonShader BLACK_RUBBER = new ToonShader("black rubber", //$NON-NLS-1$
            new float[] { 0.02f, 0.02f, 0.02f, 0.01f, 0.01f, 0.01f, 0.4f, 0.4f, 0.4f, 0.0781f });

    public static final ToonShader CYAN_RUBBER = new ToonShader("cyan rubber", //$NON-NLS-1$
            new float[] { 0.0f, 0.05f, 0.05f, 0.4f, 0.5f, 0.5f, 0.04f, 0.7f, 0.7f, 0.0781f });

    public static final ToonShader GREEN_RUBBER = new ToonShader("green rubber", //$NON-NLS-1$
            new float[] { 0.0f, 0.05f, 0.0f, 0.4f, 0.5f, 0.4f, 0.04f, 0.7f, 0.04f, 0.0781f });

    public static final ToonShader BLUE_RUBBER = new ToonShader("blue rubber", //$NON-NLS-1$
            new float[] { 0.0f, 0.05f, 0.0f, 0.4f, 0.4f, 0.5f, 0.04f, 0.04f, 0.7f, 0.0781f });

    public static final ToonShader RED_RUBBER = new ToonShader("red rubber", //$NON-NLS-1$
            new float[] { 0.05f, 0.0f, 0.0f, 0.5f, 0.4f, 0.4f, 0.7f, 0.04f, 0.04f, 0.0781f });

    public static final ToonShader WHITE_RUBBER = new ToonShader("white rubber", //$NON-NLS-1$
            new float[] { 0.05f, 0.05f, 0.05f, 0.5f, 0.5f, 0.5f, 0.7f, 0.7f, 0.7f, 0.0781f });

    public static final ToonShader YELLOW_RUBBER = new ToonShader("yellow rubber", //$NON-NLS-1$
            new float[] { 0.05f, 0.05f, 0.0f, 0.5f, 0.5f, 0.4f, 0.7f, 0.7f, 0.04f, 0.0781f });

    public static final ToonShader MAGENTA_RUBBER = new ToonShader("magenta rubber", //$NON-NLS-1$
            new float[] { 0.05f, 0.0f, 0.05f, 0.5f, 0.4f, 0.5f, 0.7f, 0.04f, 0.7f, 0.0781f });

}
