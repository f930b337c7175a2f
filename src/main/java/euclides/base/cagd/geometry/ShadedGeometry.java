/*
 * Wraps one geometry and draws it through a shader program, forwarding all geometric queries to
 * the wrapped geometry. glInit initializes the child, links the shader and sends the stored
 * uniforms. It then looks up one vertex attribute location per attribute buffer the child reports
 * and extends the child's GL info with shader sources and attribute names. glDisplay relies on
 * that state: it activates the program, feeds the attribute buffers, draws the child and releases
 * the program. Every setter raises both needs flags so the next pass reinitializes and redraws.
 */
package euclides.base.cagd.geometry;

import com.jogamp.common.nio.Buffers;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.geometry.shader.core.ShaderProgram;
import euclides.base.cagd.geometry.shader.core.UniformFloat1Update;
import euclides.base.cagd.geometry.shader.core.UniformFloat2Update;
import euclides.base.cagd.geometry.shader.core.UniformFloat3Update;
import euclides.base.cagd.geometry.shader.core.UniformFloat4Update;
import euclides.base.cagd.geometry.shader.core.UniformIntegerUpdate;
import euclides.base.cagd.geometry.shader.core.UniformVariableUpdate;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;
import javax.media.opengl.GLException;

public class ShadedGeometry implements Geometry
{
	private static Logger LOG = Logging.createLog();
	
	protected Geometry geometry;
	protected ShaderProgram shader;
	protected static final String GLSL = "./euclides/base/cagd/geometry/shader/glsl/";

	
	/**
	 * Keyed by uniform name, so setting the same name again replaces the earlier update instead of
	 * adding a second one.
	 */
	protected HashMap<String, UniformVariableUpdate> uniformVariablesHashMap; 
	/**
	 * Parallel lists filled in glInit: entry i holds the location and name of the shader input fed
	 * from the child's attribute buffer i, with -1 when the program has no such input.
	 */
	protected ArrayList<Integer> attributeIDs; 
	protected ArrayList<String> attributeNames;
	
	protected GLInfo glInfo;
	protected boolean needsInit = true;
	protected boolean needsDisplay = true;
	
	public ShadedGeometry ()
	{
		uniformVariablesHashMap = new HashMap<>();
		attributeIDs = new ArrayList<Integer>();
		attributeNames = new ArrayList<String>();
		
		glInfo = GLInfo.NOINFO;
		needsInit = true;
		needsDisplay = true;
	}

	public Geometry getGeometry()
	{
		return this.geometry;
	}	
	public void setGeometry(Geometry geo)
	{
		this.geometry=Check.nonNull(geo);
		needsInit = true;
		needsDisplay = true;
	}	


	public ShaderProgram getShader()
	{
		return this.shader;
	}
	public void setShader(ShaderProgram sp)
	{
		this.shader=Check.nonNull(sp);
		needsInit = true;
		needsDisplay = true;
	}
		
	// Uniform Variable Setters
	// BEGIN
	
	private static int glMaxUniformVariables = 32;
	
	private void setUniform(UniformVariableUpdate uniformVariable)
	{
		// Only a warning; the update is still stored past the limit.
		if(this.uniformVariablesHashMap.size() >= glMaxUniformVariables)
		{
			LOG.warn("Exceeded maximum number of uniform variables");
		}
		this.uniformVariablesHashMap.put(uniformVariable.getName(), uniformVariable);
		needsInit = true;
		needsDisplay = true;
	}
	
	/**
	 * Boxed overload, so the value also goes through Check.nonNull, unlike the primitive float
	 * version below.
	 */
	public void setUniformFloat1(String name, Float value)
	{
		Check.nonNull(name);
		Check.nonNull(value);
		this.setUniform(new UniformFloat1Update (name, value));
	}
	public void setUniformFloat1(String name, float value)
	{
		Check.nonNull(name);
		this.setUniform(new UniformFloat1Update (name, value));
	}
	public void setUniformFloat2(String name, Float2 value)
	{
		Check.nonNull(name);
		Check.nonNull(value);
		this.setUniform(new UniformFloat2Update (name, value));
	}
	public void setUniformFloat3(String name, Float3 value)
	{
		Check.nonNull(name);
		Check.nonNull(value);
		this.setUniform(new UniformFloat3Update (name, value));
	}
	public void setUniformFloat4(String name, Float4 value)
	{
		Check.nonNull(name);
		Check.nonNull(value);
		this.setUniform(new UniformFloat4Update (name, value));
	}
	
	public void setUniformInteger(String name, int value)
	{
		Check.nonNull(name);
		this.setUniform(new UniformIntegerUpdate (name, value));
	}
		
	// END
	// Uniform Variable Setters
	
	
	

	@Override
	public Float3 glIntersect(Float3 origin, Float3 direction)
	{
		return this.geometry.glIntersect(origin, direction);
	}

	@Override
	public Iterator<Triangle> glTriangulate()
	{
		return this.geometry.glTriangulate();
	}

	@Override
	public Float3 glAABBCenter()
	{
		return this.geometry.glAABBCenter();
	}

	@Override
	public Float3 glAABBRange()
	{
		return this.geometry.glAABBRange();
	}
	

	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics)
	{
		// Cleared before the visited check, so an instance reached twice in one pass returns the
		// info built on its first visit.
		needsInit = false;
		
		if (initialized.contains(this))
		{
			return this.glInfo;
		}
		
		// Marked before recursing into the child, so a path that leads back to this node stops at
		// the check above.
		initialized.add(this);

		GLInfo geoInfo = this.geometry.glInit(initialized, graphics);


		this.shader.link(graphics);
		
		needsDisplay = true;
		
		
		//Do update on uniform variables
		for(UniformVariableUpdate uniformUpdate : uniformVariablesHashMap.values())
		{
			// Uniform values go to the freshly linked program; the same updates are sent again on
			// every glDisplay.
			uniformUpdate.performUpdate(graphics, this.shader.getProgramID());
		}
		
		
		// Cleared so that a repeated initialization does not append a second set and break the
		// index match with the buffer ids.
		this.attributeIDs.clear();
		this.attributeNames.clear();
		
		//Query attribute locations
		for(int i=0; i < geoInfo.getVertexAttributeBufferIds().length; i++)
		{
			IntBuffer buffer = Buffers.newDirectIntBuffer(1);
			graphics.glGetIntegerv(GL2.GL_CURRENT_PROGRAM, buffer);
			
			// The shader must declare inputs named vertex_attribute_0, vertex_attribute_1 and so
			// on in buffer order; a child with three attribute buffers is probed for three names.
			String attrib_name = "vertex_attribute_"+i;
			
			int attrib_id = -1; 
			
			try
			{
				attrib_id = graphics.glGetAttribLocation(this.shader.getProgramID(), attrib_name);
			}
			catch(GLException e)
			{	
				LOG.warn("GLException Attribute not found");
			}
			
			// A failed lookup keeps -1, which glDisplay treats as an absent input.
			this.attributeIDs.add(attrib_id);
			this.attributeNames.add(attrib_name);		
		}
		

		GLInfo.GLInfoBuilder builder = new GLInfo.GLInfoBuilder(geoInfo);
		
		
		if(this.shader.getVertexShader() != null)
		{
			builder.setShaderVertexCode(this.shader.getVertexShader().getShaderCode());
		}
		if(this.shader.getGeometryShader() != null)
		{
			builder.setShaderGeometryCode(this.shader.getGeometryShader().getShaderCode());
		}
		if(this.shader.getFragmentShader() != null)
		{
			builder.setShaderFragmentCode(this.shader.getFragmentShader().getShaderCode());
		}
		// Names are recorded only when the child has at least one attribute buffer.
		if(this.attributeIDs.size() >0)
		{
			builder.setVertexAttributeNames(this.attributeNames.toArray(new String[this.attributeNames.size()]));
		}
		
		this.glInfo = new GLInfo(builder);
		
		return this.glInfo;
	}

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height)
	{
		// Cleared even when this instance was already drawn in the current pass.
		needsDisplay = false;
	
		if (displayed.contains(this))
		{
			return;
		}

		// The program stays active while the child draws, so the child is shaded by it.
		this.shader.use(graphics);
		
		//Do update on uniform variables
		for(UniformVariableUpdate uniformUpdate : uniformVariablesHashMap.values())
		{
			uniformUpdate.performUpdate(graphics, this.shader.getProgramID());
		}
		
		//Attributes enable
		for(int i=0; i < attributeIDs.size(); i++)
		{
			if(attributeIDs.get(i)!= -1)
			{
				graphics.glEnableVertexAttribArray(attributeIDs.get(i));
			}
		}
		
		//Attributes bind
		for(int i=0; i < attributeIDs.size(); i++)
		{
			if(attributeIDs.get(i)!= -1)
			{
				graphics.glBindBuffer(GL2.GL_ARRAY_BUFFER, glInfo.getVertexAttributeBufferIds()[i]);
				// Each attribute is read as one tightly packed float per vertex, starting at
				// offset zero of buffer i.
				graphics.glVertexAttribPointer(attributeIDs.get(i), 1, GL2.GL_FLOAT, false, 0, 0L);
			}
		}
		
		this.geometry.glDisplay(displayed, graphics, x, y, width, height);
		
		//Attributes disable
		for(int i=0; i < attributeIDs.size(); i++)
		{
			if(attributeIDs.get(i)!= -1)
			{
				graphics.glDisableVertexAttribArray(attributeIDs.get(i));
			}
		}
		
		// Program 0 deactivates the shader so later geometry is not drawn with it.
		graphics.glUseProgram(0); //Unuse
		
		// We have displayed our shader. Ensure that we don't
		// display it again by adding the shader to the list
		// of displayed geometries.
		displayed.add(this);
	}

	@Override
	public boolean needsInit() {
		// True while this wrapper or its child still needs initialization.
		if (needsInit || geometry.needsInit()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean needsDisplay() {
		if (needsDisplay || geometry.needsDisplay()) {
			return true;
		} else {
			return false;
		}
	}
}
