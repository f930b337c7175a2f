package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;
import javax.media.opengl.GL2GL3;
import javax.media.opengl.GLException;

/**
 * This class bundles several OpenGL shaders together. To operate correctly, at
 * least a vertex and a fragment shader has to be available. In addition, an
 * optional geometry shader can be added.
 * 
 * @see Shader
 * @see VertexShader
 * @see GeometryShader
 * @see FragmentShader
 */
@SuppressWarnings("deprecation")
public class ShaderProgram {

	private static Logger LOG = Logging.createLog();
	
	
	protected VertexShader vertexShader;
	protected GeometryShader geometryShader;
	protected FragmentShader fragmentShader;

	/**
	 * This stays 0 until link() runs. use() with 0 binds no program.
	 */
	protected int programID = 0;
	/**
	 * This is cleared when link() starts and set only at the end of a link() that did not throw.
	 */
	protected boolean isLinked = false;

	/**
	 * Without a geometry shader, link() skips the geometry stage entirely.
	 */
	public ShaderProgram(VertexShader vert, FragmentShader frag) {
		super();
		this.vertexShader = Check.nonNull(vert);
		this.fragmentShader = Check.nonNull(frag);
	}

	public ShaderProgram(VertexShader vert, GeometryShader geom, FragmentShader frag) {
		super();
		this.vertexShader = Check.nonNull(vert);
		this.geometryShader = Check.nonNull(geom);
		this.fragmentShader = Check.nonNull(frag);
	}

	/**
	 * Only builds the Java objects. Nothing touches GL until link() is called.
	 */
	public static ShaderProgram createShaderProgram(String vertexShaderCode, String fragmentShaderCode) {
		VertexShader vertexShader = new VertexShader(Check.nonNull(vertexShaderCode));
		FragmentShader fragmentShader = new FragmentShader(Check.nonNull(fragmentShaderCode));

		ShaderProgram shader = new ShaderProgram(vertexShader, fragmentShader);
		return shader;
	}

	public static ShaderProgram createShaderProgram(String vertexShaderCode, String geometryShaderCode, String fragmentShaderCode,
			int verticesOut, int inputType, int outputType) {
		VertexShader vertexShader = new VertexShader(Check.nonNull(vertexShaderCode));
		GeometryShader geometryShader = new GeometryShader(Check.nonNull(geometryShaderCode), verticesOut, inputType, outputType);
		FragmentShader fragmentShader = new FragmentShader(Check.nonNull(fragmentShaderCode));

		ShaderProgram shader = new ShaderProgram(vertexShader, geometryShader, fragmentShader);
		return shader;
	}

	/**
	 * @return the associated vertex shader
	 */
	public VertexShader getVertexShader() {
		return this.vertexShader;
	}

	/**
	 * The setters take effect only at the next link(), which recompiles whatever shaders are set
	 * at that time.
	 */
	public void setVertexShader(VertexShader vert) {
		this.vertexShader = Check.nonNull(vert);
	}

	/**
	 * @return the associated fragment shader
	 */
	public FragmentShader getFragmentShader() {
		return this.fragmentShader;
	}

	public void setFragmentShader(FragmentShader frag) {
		this.fragmentShader = Check.nonNull(frag);
	}

	/**
	 * @return the associated geometry shader
	 */
	public GeometryShader getGeometryShader() {
		return this.geometryShader;
	}

	public void setGeometryShader(GeometryShader geom) {
		this.geometryShader = Check.nonNull(geom);
	}

	/**
	 * Links the vertex, the fragment and geometry shader to an OpenGL shading
	 * program. If an error occurrs during the linking process, a GLException is
	 * thrown.
	 * 
	 * @throws GLException
	 * 
	 */
	public void link(GL2 graphics) {
		// create OpenGL shader program
		this.programID = graphics.glCreateProgram();
		this.isLinked = false;

		// compile vertex and fragment shaders
		this.vertexShader.compile(graphics);
		// Every link() call creates a new program and recompiles both shaders. Calling it again
		// replaces programID and every shader ID.
		this.fragmentShader.compile(graphics);

		// attach given shaders to program
		graphics.glAttachShader(this.programID, this.vertexShader.getShaderID());
		graphics.glAttachShader(this.programID, this.fragmentShader.getShaderID());

		// if necessary attach geometry shader to program
		if (this.geometryShader != null) {
			// The geometry shader is compiled, attached and given its parameters before
			// glLinkProgram, because the geometry program parameters are read at link time.
			this.attachGeometryShader(graphics);
		}

		// link shading program
		graphics.glLinkProgram(this.programID);

		// validate shading program
		graphics.glValidateProgram(this.programID);
		// The log is fetched before the link status check, so its messages appear even when
		// linking fails.
		this.getProgramInfoLog(graphics);

		// check if program was linked correctly
		IntBuffer intBuffer = IntBuffer.allocate(1);
		graphics.glGetProgramiv(this.programID, GL2.GL_LINK_STATUS, intBuffer);
		// A zero status throws GLException and leaves isLinked false. programID still refers to
		// the created program.
		if (intBuffer.get(0) == 0) {
			LOG.warn("ShaderProgram(Id @): error during program linking!",
					this.getProgramID());
			throw new GLException("ShaderProgram linker error!");
		}
		LOG.info("ShaderProgram(Id @): linking successful!",
				this.programID);

		// successfully linked shading program
		this.isLinked = true;
	}

	private void getProgramInfoLog(GL2 gl2) {
		IntBuffer intBuffer = Buffers.newDirectIntBuffer(1);
		gl2.glGetProgramiv(this.programID, GL2.GL_INFO_LOG_LENGTH, intBuffer);
		int length = intBuffer.get(0);
		if (length > 0) {
			ByteBuffer byteBuffer = Buffers.newDirectByteBuffer(length);
			gl2.glGetProgramInfoLog(this.programID, byteBuffer.limit(), intBuffer, byteBuffer);
			byte[] bytes = new byte[length];
			byteBuffer.get(bytes);
			LOG.info("ShaderProgram(Id @) InfoLog: @", this.programID, new String(bytes));
		}
	}

	private void attachGeometryShader(GL2 graphics) {
		this.geometryShader.compile(graphics);
		graphics.glAttachShader(this.programID, this.geometryShader.getShaderID());
		// The order of these three calls does not matter. All of them must come before
		// glLinkProgram.
		graphics.glProgramParameteriARB(this.programID, GL2GL3.GL_GEOMETRY_VERTICES_OUT_ARB, this.geometryShader.getGeometryVerticesOut());
		graphics.glProgramParameteriARB(this.programID, GL2GL3.GL_GEOMETRY_INPUT_TYPE_ARB, this.geometryShader.getGeometryInputType());
		graphics.glProgramParameteriARB(this.programID, GL2GL3.GL_GEOMETRY_OUTPUT_TYPE_ARB, this.geometryShader.getGeometryOutputType());

	}

	/**
	 * This method has to be used in conjunction with an open OpenGL context. If
	 * there is no valid OpenGL context available at that time, the results will
	 * be unpredictable.
	 */
	public void use(GL2 graphics) {
		// Call this before any uniform update, because glUniform* writes to the program in use.
		graphics.glUseProgram(this.programID);
	}

	/**
	 * @return true, if shader program is linked successfully.
	 */
	public boolean isLinked() {
		return this.isLinked;
	}

	/**
	 * @return the OpenGL shader program id
	 */
	public int getProgramID() {
		return programID;
	}
}
