package euclides.base.cagd.geometry.grapher;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.math.linalg.Arithmetics;
import euclides.base.math.linalg.Float3;

/**
 * Plots a 1D curved function into a mesh.
 */
public class Grapher1D
{
	private static Logger LOG = Logging.createLog();
	
	/**
	 * Stays null until setF is called; plot returns null in that case.
	 */
	protected Function<Float> f = null;
	/**
	 * Values below 3 are raised to 3 in plot.
	 */
	protected int samplingResolutionT = 200; // number of samples along the function
	/**
	 * Must be at least 2, because plot divides by samplingResolutionRadial-1.
	 */
	protected int samplingResolutionRadial = 20; // resolution in radial direction
	protected double radialRadius = 1;
	
	/**
	 * Returns the function that should be plotted.
	 */
	public Function<Float> getF() { return this.f; }
	
	/**
	 * Sets the function that should be plotted.
	 * @param function the function that should be plotted
	 */
	public void setF(Function<Float> function) { this.f = Check.nonNull(function); }
	
	/**
	 * Returns the function sampling resolution (i.e. the number of samples along the function).
	 */
	public int getSamplingResolutionT() { return this.samplingResolutionT; }
	
	/**
	 * Sets the function sampling resolution.
	 * @param resolution the number of samples along the function
	 */
	public void setSamplingResolutionT(int resolution) { this.samplingResolutionT = resolution; }
	
	/**
	 * Returns the number of samples in radial direction.
	 */
	public int getSamplingResolutionRadial() { return this.samplingResolutionRadial; }
	
	/**
	 * Sets the number of samples in radial direction.
	 * @param resolution the number of samples in radial direction
	 */
	public void setSamplingResolutionRadial(int resolution) { this.samplingResolutionRadial = resolution; }
	
	/**
	 * Returns the radtial radius (i.e. the radius of the "tube rings").
	 */
	public double getRadialRadius() { return this.radialRadius; }
	
	/**
	 * Sets the radial radius.
	 * @param radius the new radial radius
	 */
	public void setRadialRadius(double radius) { this.radialRadius = radius; }
	
	/**
	 * Plots the current function.
	 */
	public Mesh plot()
	{
		if(this.f==null) return null;
		
		// At least 3 samples are needed, because the padding and the first frame read points[1],
		// points[pointsize-2] and curve[2].
		final int dim = Math.max(3, this.samplingResolutionT);
		final Float3[] points = new Float3[dim];
		double xMin = this.f.lowerLimit().doubleValue();
		double xMax = this.f.upperLimit().doubleValue();
		for(int i=0; i<dim; i++)
		{
			// t runs from 0 to 1 inclusive, so the first and last samples hit the limits exactly.
			// For example, dim=200 on [0, 2] gives x≈1.005 at i=100.
			double t = i*1.0f/(dim-1);
			double x = t*xMax+(1-t)*xMin;
			points[i] = this.f.evalF((float) x);
		}
		
		// generate moving frame
		
		// initialize data
		int pointsize = points.length;
		// segmentLength[k] is the distance from curve[k] to curve[k+1]. Entries 0 and pointsize
		// belong to the padding points filled in below.
		double[] segmentLength = new double[pointsize+1];
		for(int i=0; i<pointsize-1; i++)
		{
			segmentLength[i+1] = points[i+1].subtract(points[i]).norm2();
		}
		boolean closed = false;
		Float3 start = points[0];
		Float3 end = points[pointsize-1];
		// A curve whose end meets its start is treated as a closed loop: it is padded cyclically
		// and its frames are twisted to match.
		if(Arithmetics.equals(start, end))
		{
			closed = true;
		}
		
		// pad the curve with one extra point at each end: for a closed curve the neighbouring
		// points are repeated, otherwise they are extrapolated
		double[][] curve = new double[pointsize+2][3];
		for(int i=0; i<pointsize; i++)
		{
			curve[i+1][0] = points[i].x();
			curve[i+1][1] = points[i].y();
			curve[i+1][2] = points[i].z();
		}
		if(closed)
		{
			// repeat the points
			curve[0][0] = points[pointsize-2].x();
			curve[0][1] = points[pointsize-2].y();
			curve[0][2] = points[pointsize-2].z();
			segmentLength[0] = segmentLength[points.length-1];
			curve[points.length+1][0] = points[1].x();
			curve[points.length+1][1] = points[1].y();
			curve[points.length+1][2] = points[1].z();
			segmentLength[points.length] = segmentLength[1];
		}
		else
		{
			// extrapolate the points
			curve[0][0] = 2*points[0].x()-points[1].x();
			curve[0][1] = 2*points[0].y()-points[1].y();
			curve[0][2] = 2*points[0].z()-points[1].z();
			segmentLength[0] = segmentLength[1];
			curve[points.length+1][0] = 2*points[points.length-1].x()-points[points.length-2].x();
			curve[points.length+1][1] = 2*points[points.length-1].y()-points[points.length-2].y();
			curve[points.length+1][2] = 2*points[points.length-1].z()-points[points.length-2].z();
			segmentLength[points.length] = segmentLength[points.length-1];
		}
		
		// compute rotation minimizing frames along the curve
		double[][] normal = new double[pointsize][3]; // normal vector at each point
		double[][] binormal = new double[pointsize][3]; // binormal vector at each point
		
		// initial frame at the first point
		double u1 = (curve[1][0]-curve[0][0])/segmentLength[0]; 
		double v1 = (curve[1][1]-curve[0][1])/segmentLength[0];
		double w1 = (curve[1][2]-curve[0][2])/segmentLength[0];
		double u2 = (curve[2][0]-curve[1][0])/segmentLength[1]; 
		double v2 = (curve[2][1]-curve[1][1])/segmentLength[1];
		double w2 = (curve[2][2]-curve[1][2])/segmentLength[1];
		// The tangent bisects the two directions; ts becomes infinite if they cancel out in a full
		// reversal.
		double tx = u1+u2;
		double ty = v1+v2;
		double tz = w1+w2;
		double ts = 1/Math.sqrt(tx*tx+ty*ty+tz*tz);
		tx *= ts; ty *= ts; tz *= ts;
		// Builds a vector perpendicular to t. Two components are 1, and the one matching t's
		// largest-magnitude component is solved for, avoiding a small divisor. For example,
		// t=(1,0,0) gives (0,1,1).
		double x = 1, y = 1, z = 1;
		if(Math.abs(tx)>=Math.abs(ty) && Math.abs(tx)>=Math.abs(tz))
		{
			x = -(ty+tz)/tx;
		}
		else if(Math.abs(ty)>=Math.abs(tx) && Math.abs(ty)>=Math.abs(tz))
		{
			y = -(tx+tz)/ty;
		}
		else
		{
			z = -(tx+ty)/tz;
		}
		binormal[0][0] = x; binormal[0][1] = y; binormal[0][2] = z;
		double s = 1/Math.sqrt(binormal[0][0]*binormal[0][0] + binormal[0][1]*binormal[0][1] + binormal[0][2]*binormal[0][2]);
		binormal[0][0] *= s; binormal[0][1] *= s; binormal[0][2] *= s;
		// The normal is binormal x tangent, which gives a right-handed frame.
		normal[0][0] = s*y*tz - s*z*ty;
		normal[0][1] = s*z*tx - s*x*tz;
		normal[0][2] = s*x*ty - s*y*tx;
		s = 1/Math.sqrt(normal[0][0]*normal[0][0] + normal[0][1]*normal[0][1] + normal[0][2]*normal[0][2]);
		normal[0][0] *= s; normal[0][1] *= s; normal[0][2] *= s;
		
		// compute other rotation minimizing frames
		for(int i=1; i<pointsize; i++)
		{
			// u = from v[i-1] to v[i]
			// v = from v[i]   to v[i+1]
			// t = u+v
			double ux = (curve[i+1][0]-curve[i][0])/segmentLength[i]; 
			double uy = (curve[i+1][1]-curve[i][1])/segmentLength[i];
			double uz = (curve[i+1][2]-curve[i][2])/segmentLength[i];
			double vx = (curve[i+2][0]-curve[i+1][0])/segmentLength[i+1]; 
			double vy = (curve[i+2][1]-curve[i+1][1])/segmentLength[i+1];
			double vz = (curve[i+2][2]-curve[i+1][2])/segmentLength[i+1];
			tx = vx+ux; ty = vy+uy; tz = vz+uz;
			ts = Math.sqrt(tx*tx+ty*ty+tz*tz);
			tx *= ts; ty *= ts; tz *= ts;
			// new normal from the previous binormal and t, new binormal from t and the normal
			normal[i][0] = binormal[i-1][1]*tz - binormal[i-1][2]*ty;
			normal[i][1] = binormal[i-1][2]*tx - binormal[i-1][0]*tz;
			normal[i][2] = binormal[i-1][0]*ty - binormal[i-1][1]*tx;
			double ns = 1/Math.sqrt(normal[i][0]*normal[i][0] + normal[i][1]*normal[i][1] + normal[i][2]*normal[i][2]);
			normal[i][0] *= ns; normal[i][1] *= ns; normal[i][2] *= ns;
			binormal[i][0] = ty*normal[i][2] - tz*normal[i][1];
			binormal[i][1] = tz*normal[i][0] - tx*normal[i][2];
			binormal[i][2] = tx*normal[i][1] - ty*normal[i][0];
			double bs = 1/Math.sqrt(binormal[i][0]*binormal[i][0] + binormal[i][1]*binormal[i][1] + binormal[i][2]*binormal[i][2]);
			binormal[i][0] *= bs; binormal[i][1] *= bs; binormal[i][2] *= bs;
		}
		
		Mesh mesh = new Mesh(true, false, true, 0);
		// Indexed as [radial][along the curve].
		Vertex[][] vs = new Vertex[this.samplingResolutionRadial][pointsize];
		double adj = 0;
		if(closed)
		{
			// twist between the last and the first frame, spread over the whole tube
			double sinAlpha = normal[pointsize-1][0]*binormal[0][0] + normal[pointsize-1][1]*binormal[0][1] + normal[pointsize-1][2]*binormal[0][2];
			double cosAlpha = normal[pointsize-1][0]*normal[0][0] + normal[pointsize-1][1]*normal[0][1] + normal[pointsize-1][2]*normal[0][2];
			adj = Math.atan2(sinAlpha, cosAlpha);
		}
		for(int j=0; j<pointsize; j++)
		{
			for(int i=0; i<this.samplingResolutionRadial; i++)
			{
				// Columns i=0 and i=R-1 share an angle (0 and 2*PI), so the seam is duplicated and
				// texture u runs from 0 to 1. The twist is spread linearly: with adj=0.3 and 200
				// rings, ring 199 is turned back by 0.3.
				double angle = i*2*Math.PI/(this.samplingResolutionRadial-1) - j*adj/(pointsize-1);
				Float3 p = points[j];
				double px = p.x();
				double py = p.y();
				double pz = p.z();
				
				Vertex v = mesh.addVertex();
				v.setXYZ(px+this.radialRadius*normal[j][0]*Math.cos(angle)+this.radialRadius*binormal[j][0]*Math.sin(angle),
					py+this.radialRadius*normal[j][1]*Math.cos(angle)+this.radialRadius*binormal[j][1]*Math.sin(angle),
					pz+this.radialRadius*normal[j][2]*Math.cos(angle)+this.radialRadius*binormal[j][2]*Math.sin(angle));
				// The normal is the offset from the curve point, so its length is radialRadius
				// rather than 1.
				v.setNormal(this.radialRadius*normal[j][0]*Math.cos(angle)+this.radialRadius*binormal[j][0]*Math.sin(angle),
					this.radialRadius*normal[j][1]*Math.cos(angle)+this.radialRadius*binormal[j][1]*Math.sin(angle),
					this.radialRadius*normal[j][2]*Math.cos(angle)+this.radialRadius*binormal[j][2]*Math.sin(angle));
				v.setTexture(i*1.0/(this.samplingResolutionRadial-1), j*1.0/(pointsize-1));
				vs[i][j] = v;
			}
		}
		
		if(closed)
		{
			// reuse the last ring as the first one to close the tube
			for(int i=0; i<this.samplingResolutionRadial; i++)
			{
				// The replaced first-ring vertices stay in the mesh, but no face uses them.
				vs[i][0] = vs[i][pointsize-1];
			}
		}
		for(int i=1; i<this.samplingResolutionRadial; i++)
		{
			for(int j=1; j<pointsize; j++)
			{
				try
				{
					// One quad per grid cell. The radial seam is not welded, because columns 0 and
					// R-1 are separate vertices.
					mesh.addFace(vs[i-1][j-1], vs[i-1][j], vs[i][j], vs[i][j-1]);
				}
				catch(ManifoldException mEx)
				{
					// A face that breaks the manifold is skipped after the warning, which can
					// leave a hole.
					LOG.warn("manifold exception while plotting");
				}
			}
		}
		
		return mesh;
	}
	
}
