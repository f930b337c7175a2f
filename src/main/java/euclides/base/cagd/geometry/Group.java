/*
 * Combines a list of child geometries into one geometry by running each operation on every child
 * and merging the results. Triangles are chained child after child, ray hits are reduced to the
 * one nearest the origin, and bounding boxes are unioned. GL info is reduced to the properties all
 * children agree on.
 */
package euclides.base.cagd.geometry;

import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.math.linalg.Arithmetics;
import euclides.base.math.linalg.Float3;
import euclides.base.util.datastructures.IteratorChain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;

public class Group extends ArrayList<Geometry> implements Geometry
{
	@Override
	public Iterator<Triangle> glTriangulate()
	{
		// Each non-null child's iterator is appended, so the chain yields child 0's triangles
		// first, then child 1's; null children and null iterators are skipped.
		IteratorChain<Triangle> iter = new IteratorChain<> ();
		
		for (Geometry g : this)
		{
			if (g != null)
			{
				Iterator<Triangle> triangles = g.glTriangulate();
				if (triangles != null)
				{
					iter.addIterator(triangles);
				}
			}
		}
		return iter;
	}

	@Override
	public Float3 glIntersect (Float3 origin, Float3 direction)
	{
		// Starting at infinity lets the first finite hit win; an empty group, or children that
		// return only NaN points, leaves the NaN result, since any comparison with NaN is false.
		double distance = Double.POSITIVE_INFINITY;
		Float3 result = new Float3 (Double.NaN, Double.NaN, Double.NaN);
		for (Geometry geo : this) 
		{
			Float3 point = geo.glIntersect(origin, direction);
			double dist = point.subtract(origin).norm2();
			if (dist < distance)
			{
				distance = dist;
				result = point;
			} 
		}
		return result;
	}

	@Override
	public Float3 glAABBCenter() {
		// Each child box is rebuilt as center ± range/2 and merged componentwise; boxes centered
		// at (0,0,0) and (4,0,0), both with range (2,2,2), give min (-1,-1,-1), max (5,1,1) and
		// center (2,0,0). With no children, infinity plus negative infinity makes the center NaN.
		Float3 aabbMin = new Float3 (Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY);
		Float3 aabbMax = new Float3 (Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
		for (Geometry geo : this) {
			Float3 center = geo.glAABBCenter();
			Float3 range = geo.glAABBRange();
			Float3 min = center.subtract(range.multiply(0.5));
			Float3 max = center.add(range.multiply(0.5));
			Arithmetics.min(aabbMin, min, aabbMin);
			Arithmetics.max(aabbMax, max, aabbMax);
		}
		return aabbMin.add(aabbMax).multiply(0.5);
	}

	@Override
	public Float3 glAABBRange() {
		// The same union as glAABBCenter, so the example there gives range (6,2,2); an empty group
		// gives negative infinity in every component.
		Float3 aabbMin = new Float3 (Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY);
		Float3 aabbMax = new Float3 (Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
		for (Geometry geo : this) {
			Float3 center = geo.glAABBCenter();
			Float3 range = geo.glAABBRange();
			Float3 min = center.subtract(range.multiply(0.5));
			Float3 max = center.add(range.multiply(0.5));
			Arithmetics.min(aabbMin, min, aabbMin);
			Arithmetics.max(aabbMax, max, aabbMax);
		}
		return aabbMax.subtract(aabbMin);
	}

	@Override
	public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
		GLInfo[] infos = new GLInfo[size()];
		for (int i = 0; i < infos.length; i++)
		{
			infos[i] = get(i).glInit(initialized, graphics);
		}
		if (infos.length == 0)
		{
			return GLInfo.NOINFO;
		}
		if (infos.length == 1)
		{
			return infos[0];
		}
		// With several children, a property is copied only when every child reports an equal
		// value; any property on which the children differ stays unset.
		GLInfo.GLInfoBuilder info = new GLInfo.GLInfoBuilder();
		for (GLInfo.PropertyName name : GLInfo.PropertyName.values())
		{
			boolean equal = true;
			GLInfo.PropertyValue reference = infos[0].get(name);
			for (int i = 1; i < infos.length; i++)
			{
				if (!infos[i].get(name).equals(reference))
				{
					equal = false;
				}
			}
			if (equal)
			{
				info.set(name, reference);
			}
		}
		return new GLInfo(info);
	}

	@Override
	public void glDisplay(Set<Graphics3D> displayed, GL2 graphics, int x, int y, int width, int height) {
		for (Geometry geo : this)
		{
			geo.glDisplay(displayed, graphics, x, y, width, height);
		}
	}

	@Override
	public boolean needsInit() {
		boolean result = false;
		for (Geometry geo : this) 
		{
			// Uses |= rather than || so that every child is asked, not only those up to the first
			// true.
			result |= geo.needsInit();
		}
		return result;
	}

	@Override
	public boolean needsDisplay() {
		boolean result = false;
		for (Geometry geo : this) 
		{
			result |= geo.needsDisplay();
		}
		return result;
	}
}
