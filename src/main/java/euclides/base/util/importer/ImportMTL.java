/*
 * Parses a material library line by line into a list of Material records, seeded with one unnamed
 * default entry. load resets that list, and the inherited processTextLines then passes each line
 * to processTextLine. Each line is matched by an upper-cased keyword and changes only the last
 * Material in the list. So a newmtl line opens a new record, and every following property line
 * fills it until the next newmtl.
 */
package euclides.base.util.importer;

import euclides.base.ProgressListener;
import euclides.base.util.StringUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ImportMTL extends Importer {

	/**
	 * Each field starts with a fixed default, so any property a material never sets stays at zeros
	 * or an empty string.
	 */
	public static class Material {
		public String name = "";
		public double[] ka = {0d,0d,0d};
		public double[] kd = {0d,0d,0d};
		public double[] ks = {0d,0d,0d};
		public String map_ka = "";
		public String map_kd = "";
		public String map_ks = "";
		public double ns = 0d;
		public int illum = 0;
	}

	/**
	 * Set by load before any line is parsed; processTextLine reads the last element without
	 * checking, so it relies on that seeding.
	 */
	protected ArrayList<Material> result = null;
	
	public ImportMTL(String base, String name)
	{
		super(base, name, "Alias Wavefront Material Template Library (MTL)", true);
	}
	
	public ArrayList<Material> load() throws FileNotFoundException
	{
		return load(null);
	}
	public ArrayList<Material> load(ProgressListener listener) throws FileNotFoundException
	{
		result = new ArrayList<Material>();
		// This placeholder catches property lines that come before any newmtl, so a file with two
		// newmtl entries yields three Materials, index 0 unnamed.
		result.add(new Material());
		processTextLines(listener);
		return result;
	}

	@Override
	protected void processTextLine(String line)
	{
		String stripped = StringUtils.strip(StringUtils.defaultString(line));
		// Keywords are matched on the upper-cased copy so any letter case works, and each must be
		// followed by a space.
		String LINE = StringUtils.upperCase(stripped);
		
		if (LINE.startsWith("NEWMTL "))
		{
			// The name comes from the original line rather than LINE, so its case is kept.
			String name = StringUtils.strip(StringUtils.removeStart(StringUtils.removeStart(StringUtils.strip(StringUtils.defaultString(line)), "newmtl "), "NEWMTL "));
			result.add(new Material());
			result.get(result.size() - 1).name = name;
		}
		else if (LINE.startsWith("KA "))
		{
			// Only the first three numbers are used; with fewer, the remaining channels keep their
			// previous values, and a non-numeric token throws NumberFormatException.
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "KA ")));
			for (int i = 0; i < Math.min(3, values.length); i++)
				result.get(result.size() - 1).ka[i] = Double.parseDouble(values[i]);
		}
		else if (LINE.startsWith("KD "))
		{
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "KD ")));
			for (int i = 0; i < Math.min(3, values.length); i++)
				result.get(result.size() - 1).kd[i] = Double.parseDouble(values[i]);
		}
		else if (LINE.startsWith("KS "))
		{
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "KS ")));
			for (int i = 0; i < Math.min(3, values.length); i++)
				result.get(result.size() - 1).ks[i] = Double.parseDouble(values[i]);
		}
		else if (LINE.startsWith("NS "))
		{
			String value = StringUtils.strip(StringUtils.removeStart(LINE, "NS "));
			result.get(result.size() - 1).ns = Double.parseDouble(value);
		}
		else if (LINE.startsWith("ILLUM "))
		{
			String value = StringUtils.strip(StringUtils.removeStart(LINE, "ILLUM "));
			// Integer.parseInt needs a whole number here, so a value like "2.0" throws.
			result.get(result.size() - 1).illum = Integer.parseInt(value);
		}
		else if (LINE.startsWith("MAP_KA "))
		{
			String value = StringUtils.strip(StringUtils.removeStartIgnoreCase(stripped, "MAP_KA "));
			// Taken from the original line so the map file name keeps its case. The same applies to
			// map_kd and map_ks.
			result.get(result.size() - 1).map_ka = value;
		}
		else if (LINE.startsWith("MAP_KD "))
		{
			String value = StringUtils.strip(StringUtils.removeStartIgnoreCase(stripped, "MAP_KD "));
			result.get(result.size() - 1).map_kd = value;
		}
		else if (LINE.startsWith("MAP_KS "))
		{
			String value = StringUtils.strip(StringUtils.removeStartIgnoreCase(stripped, "MAP_KS "));
			result.get(result.size() - 1).map_ks = value;
		}
	}
}
