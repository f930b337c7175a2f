/*
 * Wraps one geometry and draws it with a 2D texture, forwarding all geometric queries to the
 * wrapped geometry. glInit initializes the child, uploads the texture image into a generated GL
 * texture object and records its id in a copy of the child's GL info. glDisplay binds that texture
 * around the child's drawing and unbinds it afterwards. A modified texture raises both needs flags
 * until the next glInit uploads it again.
 */
package euclides.base.cagd.geometry;

import euclides.base.Check;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Texture;
import euclides.base.math.linalg.Float3;

import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;

public class TexturedGeometry implements Geometry
{

	protected Geometry geometry;
	protected Texture texture;
	protected IntBuffer textureId;
	
	protected GLInfo glInfo;
	protected boolean needsInit = true;
	protected boolean needsDisplay = true;
	
	public TexturedGeometry ()
	{
		texture = null;
		// -1 marks that no texture object has been generated yet.
		textureId = IntBuffer.allocate(1).put(0, -1);
		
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
	
	public Texture getTexture()
	{
		return this.texture;
	}	
	public void setTexture(Texture t)
	{
		this.texture=Check.nonNull(t);
		needsInit = true;
		needsDisplay = true;
	}	

	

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
	  public GLInfo glInit (Set<Graphics> initialized, GL2 graphics)
	  {
		  // Cleared before the visited check, so a second visit in the same pass returns the info
		  // from the first.
		  needsInit = false;
		  if (initialized.contains(this))
		  {
			  return glInfo;
		  }
		  initialized.add(this);
	    this.glInfo = this.geometry.glInit(initialized, graphics);
	    if (texture != null)
	    {
	    	// Requires the child's info to report vertex texture coordinates before a texture is
	    	// attached.
	    	Check.booleanValue(glInfo.getVertexTextures());
	    	// Cleared before the upload, so the needs flags stop reporting this texture until it
	    	// is modified again.
	    	texture.setModified(false);
	      graphics.glGenTextures(1, textureId);
	      graphics.glBindTexture(GL2.GL_TEXTURE_2D, textureId.get(0));
	      // Coordinates outside 0 to 1 repeat the image, and linear filtering is used for both
	      // shrinking and enlarging.
	      graphics.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S, GL2.GL_REPEAT);
	      graphics.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T, GL2.GL_REPEAT);
	      graphics.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
	      graphics.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
	      graphics.glTexEnvf(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_REPLACE);
				// Uploads level 0 as width × height RGBA pixels with one unsigned byte per
				// channel, so the bytes cover width·height·4 values.
				graphics.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA,  
				    											texture.getWidth(), texture.getHeight(),
				    											0,
				    										  GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE,
				    										  texture.getBytes());
	      GLInfo.GLInfoBuilder builder = new GLInfo.GLInfoBuilder(glInfo);
	      // The id is added only when generation replaced the -1 sentinel.
	      if (textureId.get(0) != -1) builder.setTextureId(textureId.get(0));
	      this.glInfo = new GLInfo(builder);
	    }
	    return glInfo;
	  }

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height)
	{
		needsDisplay = false;
	    if (this.texture != null)
	    {
	      graphics.glEnable(GL2.GL_TEXTURE_2D);
	      graphics.glBindTexture(GL2.GL_TEXTURE_2D, textureId.get(0));
	      graphics.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_REPLACE);
	    }
		this.geometry.glDisplay(displayed, graphics, x, y, width, height);
	    // Unbinding and disabling after the child draws keeps later geometry untextured.
	    if (this.texture != null)
	    {
	    	graphics.glBindTexture(GL2.GL_TEXTURE_2D, 0);
	    	graphics.glDisable(GL2.GL_TEXTURE_2D);
	    }
	}

	@Override
	public boolean needsInit() {
		boolean textureNeedsInit = false;
		if (texture != null && texture.isModified()) textureNeedsInit = true;
		if (needsInit || geometry.needsInit() || textureNeedsInit) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public boolean needsDisplay() {
		boolean textureNeedsDisplay = false;
		if (texture != null && texture.isModified()) textureNeedsDisplay = true;
		if (needsDisplay || geometry.needsDisplay() || textureNeedsDisplay) {
			return true;
		} else {
			return false;
		}
	}
	  
}
