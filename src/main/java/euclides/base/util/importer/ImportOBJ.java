/*
 * Turns OBJ text lines into one ContentOBJ that holds shared vertex, texture and normal lists, the
 * material library names, and faces grouped into meshes. load builds a fresh result with a
 * "default" mesh, and the inherited processTextLines then hands each line to processTextLine.
 * Faces always go to the last mesh in the list. A g or usemtl line either renames or re-materials
 * that last mesh while it has no faces, or starts a new one. Face indices are stored zero-based
 * against the lists as they stand when the face is read, so a face can only refer to earlier v, vt
 * and vn lines.
 */
package euclides.base.util.importer;

import euclides.base.ProgressListener;
import euclides.base.util.StringUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ImportOBJ extends Importer {

	/**
	 * Used for both texture coordinates and normals; w starts at 1 for the texture case.
	 */
	public static class Float3OBJ {
		public float u = 0f;
		public float v = 0f;
		public float w = 1f;
	}
	public static class Float4OBJ {
		public float x = 0f;
		public float y = 0f;
		public float z = 0f;
		public float w = 1f;
	}
	/**
	 * Zero-based indices into vertices, textures and normals; -1 means no index was given.
	 */
	public static class Int3OBJ {
		public int v = -1;
		public int t = -1;
		public int n = -1;
	}
	public static class MeshOBJ {
		public String materialName = "";
		public String meshName = "";
		/**
		 * Each inner list is one polygon whose corners are in file order.
		 */
		public ArrayList<ArrayList<Int3OBJ>> polygons = new ArrayList<ArrayList<Int3OBJ>>();
	}
	public static class ContentOBJ {
		public ArrayList<String> materialFiles = new ArrayList<String>();
		public ArrayList<Float4OBJ> vertices = new ArrayList<Float4OBJ>();
		public ArrayList<Float3OBJ> textures = new ArrayList<Float3OBJ>();
		public ArrayList<Float3OBJ> normals = new ArrayList<Float3OBJ>();
		public ArrayList<MeshOBJ> meshes = new ArrayList<MeshOBJ>();
	}

	protected ContentOBJ result = null;
	
	public ImportOBJ(String base, String name)
	{
		super(base, name, "Alias Wavefront 3D Object (OBJ)", true);
	}
	
	public ContentOBJ load() throws FileNotFoundException
	{
		return load(null);
	}
	public ContentOBJ load(ProgressListener listener) throws FileNotFoundException
	{
		result = new ContentOBJ();
		result.materialFiles = new ArrayList<String>();
		result.vertices = new ArrayList<Float4OBJ>();
		result.textures = new ArrayList<Float3OBJ>();
		result.normals = new ArrayList<Float3OBJ>();
		result.meshes = new ArrayList<MeshOBJ>();
		MeshOBJ defaultMesh = new MeshOBJ();
		defaultMesh.materialName = "default";
		defaultMesh.meshName = "default";
		// This mesh receives faces that appear before any g or usemtl line.
		result.meshes.add(defaultMesh);
		processTextLines(listener);
		return result;
	}

	@Override
	protected void processTextLine(String line)
	{
		// Keyword tests use this upper-cased copy, so "V " does not match a "VN " or "VT " line.
		String LINE = StringUtils.upperCase(StringUtils.strip(StringUtils.defaultString(line)));
		
		if (LINE.startsWith("V "))
		{
			Float4OBJ vertex = new Float4OBJ();
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "V ")));
			try {
				// If any of x, y or z is missing or not a number, all three fall back to 0. For
				// example, "v 1 2" fails on values[2] and gives (0,0,0).
				vertex.x = (float)Double.parseDouble(values[0]);
				vertex.y = (float)Double.parseDouble(values[1]);
				vertex.z = (float)Double.parseDouble(values[2]);
			} catch (Exception e) {
				vertex.x = 0f;
				vertex.y = 0f;
				vertex.z = 0f;
			}
			try {
				// The fourth value is optional and defaults to 1.
				vertex.w = (float)Double.parseDouble(values[3]);
			} catch (Exception e) {
				vertex.w = 1f;
			}
			result.vertices.add(vertex);
		}
		else if (LINE.startsWith("VN "))
		{
			Float3OBJ normal = new Float3OBJ();
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "VN ")));
			try {
				normal.u = (float)Double.parseDouble(values[0]);
				normal.v = (float)Double.parseDouble(values[1]);
				// As with vertices, one bad component resets the whole normal to zeros.
				normal.w = (float)Double.parseDouble(values[2]);
			} catch (Exception e) {
				normal.u = 0f;
				normal.v = 0f;
				normal.w = 0f;
			}
			result.normals.add(normal);
		}
		else if (LINE.startsWith("VT "))
		{
			Float3OBJ texture = new Float3OBJ();
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "VT ")));
			try {
				texture.u = (float)Double.parseDouble(values[0]);
				texture.v = (float)Double.parseDouble(values[1]);
			} catch (Exception e) {
				texture.u = 0f;
				texture.v = 0f;
			}
			try {
				texture.w = (float)Double.parseDouble(values[2]);
			} catch (Exception e) {
				texture.w = 1f;
			}
			result.textures.add(texture);
		}
		else if (LINE.startsWith("F "))
		{
			String[] values = StringUtils.split(StringUtils.strip(StringUtils.removeStart(LINE, "F ")));

			ArrayList<Int3OBJ> polygon = new ArrayList<Int3OBJ>();
			for (int i = 0; i < values.length; i++) {
				// "7//3" splits into "7", "" and "3"; the empty texture index fails to parse and
				// becomes 0.
				String[] indices = values[i].split("/");

				int v = 0, vt = 0, vn = 0;
				try {
					v = Integer.parseInt(indices[0]);
				} catch (Exception e) {
					v = 0;
				}
				try {
					vt = Integer.parseInt(indices[1]);
				} catch (Exception e) {
					vt = 0;
				}
				try {
					vn = Integer.parseInt(indices[2]);
				} catch (Exception e) {
					vn = 0;
				}
				
				// An index of 0 means absent and becomes -1 after the decrement. A positive index
				// is one-based. A negative one counts back from the current list end, so -1 with 5
				// vertices gives 4.
				if (v < 0)
					v = result.vertices.size() + v;
				else
					v--;
				if (vt < 0)
					vt = result.textures.size() + vt;
				else
					vt--;
				if (vn < 0)
					vn = result.normals.size() + vn;
				else
					vn--;

				// Only the vertex index is range-checked; a corner with no valid vertex is
				// dropped, while vt and vn are kept as computed.
				if ((v >= 0) && (v < result.vertices.size()))
				{
					Int3OBJ vertexID = new Int3OBJ();
					vertexID.v = v;
					vertexID.t = vt;
					vertexID.n = vn;
					polygon.add(vertexID);
				}
			}

			// Faces left with fewer than three valid corners are discarded.
			if (polygon.size() >= 3)
			{
				MeshOBJ mesh = result.meshes.get(result.meshes.size()-1);
				mesh.polygons.add(polygon);
			}
		}
		else if (LINE.startsWith("G "))
		{
			String name = StringUtils.strip(StringUtils.removeStart(StringUtils.removeStart(StringUtils.strip(StringUtils.defaultString(line)), "g "), "G "));
			
			MeshOBJ mesh = result.meshes.get(result.meshes.size()-1);
			boolean empty = (mesh.polygons.size() == 0);
			// Reusing a mesh that is still empty lets a g line and a usemtl line before the faces
			// describe one mesh instead of leaving empty ones behind.
			if (empty)
				mesh.meshName = name;
			else {
				mesh = new MeshOBJ();
				// A mesh opened by g does not inherit the previous material name.
				mesh.materialName = "";
				mesh.meshName = name;
				result.meshes.add(mesh);
			}
		}
		else if (LINE.startsWith("MTLLIB "))
		{
			// The whole rest of the line is stored as one entry, even if it names several files.
			String name = StringUtils.strip(StringUtils.removeStart(StringUtils.removeStart(StringUtils.strip(StringUtils.defaultString(line)), "mtllib "), "MTLLIB "));
			result.materialFiles.add(name);
		}
		else if (LINE.startsWith("USEMTL "))
		{
			String name = StringUtils.strip(StringUtils.removeStart(StringUtils.removeStart(StringUtils.strip(StringUtils.defaultString(line)), "usemtl "), "USEMTL "));
			MeshOBJ mesh = result.meshes.get(result.meshes.size()-1);
			boolean empty = (mesh.polygons.size() == 0);
			if (empty)
				mesh.materialName = name;
			else {
				mesh = new MeshOBJ();
				mesh.materialName = name;
				mesh.meshName = "";
				result.meshes.add(mesh);
			}
		}
	}
}
