/*
 * Wraps one OpenGL shader object. Subclasses supply the stage constant and a label, and compile
 * creates the object, uploads and compiles the source, logs the driver's info log and checks the
 * compile status. The GL name and the compiled flag are the only state. ShaderProgram reads the
 * name after compile to attach it to a program.
 */
package euclides.base.cagd.geometry.shader.core;

import com.jogamp.common.nio.Buffers;

import euclides.base.Logger;
import euclides.base.Logging;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;
import javax.media.opengl.GL3;
import javax.media.opengl.GLException;

/**
 * The shader abstract class represents an OpenGL shader for a given
 * ShaderProgram.
 * 
 * @see ShaderProgram
 */
public abstract class Shader {

	
	private static Logger LOG = Logging.createLog();
	
	protected String sourceCode = "";

	/**
	 * Stays -1 until compile stores the name returned by glCreateShader.
	 */
	protected int shaderID = -1;
	protected boolean isCompiled = false;

	protected abstract int getShaderType();

	protected abstract String getShaderString();

	public Shader() {

	}

	/**
	 * Needs a current GL context. Throws GLException from compileShader when compilation fails,
	 * leaving isCompiled false.
	 */
	public void compile(GL2 gl2) {
		this.shaderID = gl2.glCreateShader(this.getShaderType());
		this.compileShader(gl2);
	}

	public int getShaderID() {
		return this.shaderID;
	}

	public String getShaderCode() {
		return this.sourceCode;
	}

	public boolean isCompiled() {
		return this.isCompiled;
	}

	protected void compileShader(GL2 gl2) {
		gl2.glShaderSource(this.shaderID, 1, new String[] { this.sourceCode }, null, 0);
		gl2.glCompileShader(this.shaderID);
		// The info log is fetched before the status check so that compiler messages are logged
		// even when the method then throws.
		this.getShaderInfoLog(gl2);

		IntBuffer intBuffer = Buffers.newDirectIntBuffer(1);
		gl2.glGetShaderiv(this.shaderID, GL3.GL_COMPILE_STATUS, intBuffer);
		if (intBuffer.get(0) == 0) {
			LOG.warn("@(Id @): error during shader compilation!",
					this.getShaderString(), this.shaderID);
			throw new GLException("Shader compile error!");
		}
		LOG.info("@(Id @): compilation successful!",
				this.getShaderString(), this.shaderID);

		this.isCompiled = true;
	}

	/**
	 * Logs nothing when the reported length is 0; otherwise it reads exactly that many bytes into
	 * a direct buffer.
	 */
	private void getShaderInfoLog(GL2 gl2) {
		IntBuffer intBuffer = Buffers.newDirectIntBuffer(1);
		gl2.glGetShaderiv(this.shaderID, GL3.GL_INFO_LOG_LENGTH, intBuffer);
		int length = intBuffer.get(0);

		if (length > 0) {
			ByteBuffer byteBuffer = Buffers.newDirectByteBuffer(length);
			gl2.glGetShaderInfoLog(this.shaderID, byteBuffer.limit(), intBuffer, byteBuffer);
			byte[] bytes = new byte[length];
			byteBuffer.get(bytes);
			LOG.info("@(Id @) InfoLog: @", this.getShaderString(), this.shaderID,
					new String(bytes));
		}
	}
}
