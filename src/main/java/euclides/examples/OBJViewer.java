/*
 * Loads a Wavefront OBJ model with its MTL material files from an archive base, turns each OBJ
 * mesh into a Phong-shaded mesh inside one group, and shows the group in a Swing window. main runs
 * the steps in order: importOBJ reads the OBJ and then every MTL file it names, returning them as
 * a triple; convertOBJ builds the geometry from that triple; the result goes into a Scene3D placed
 * in an 800x600 frame. Read errors end the process inside importOBJ, so convertOBJ only ever sees
 * fully loaded content.
 */
package euclides.examples;

import euclides.base.Logging;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Scene3D;
import euclides.base.cagd.geometry.Group;
import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.MeshUtilities;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.cagd.geometry.shader.PhongShader;
import euclides.base.util.StringUtils;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.datastructures.Tripple;
import euclides.base.util.importer.ImportImage;
import euclides.base.util.importer.ImportMTL;
import euclides.base.util.importer.ImportMTL.Material;
import euclides.base.util.importer.ImportOBJ;
import euclides.base.util.importer.ImportOBJ.ContentOBJ;
import euclides.base.util.importer.ImportOBJ.Int3OBJ;
import euclides.base.util.importer.ImportOBJ.MeshOBJ;

import java.awt.BorderLayout;
import java.awt.Image;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * Demo for importing and displaying a wavefront obj model.
 */
public class OBJViewer {

    public static void main(String[] args) throws FileNotFoundException {
        Logging.setLoggingLevel(Logging.LEVEL.PRINT_LOG_DEBUG);
        Logging.setLoggingClasses(".*");
        
        // The first element is the base, an archive path relative to the working directory, and
        // the second is the OBJ entry inside it; importOBJ passes the same base to the MTL and
        // image readers.
        Pair<String,String> objBaseFile = new Pair<>("../../resources/models/sample_bmw120i.zip", "bmw120i.obj");
        
        Tripple<ContentOBJ,ArrayList<Material>, HashMap<String,Image>> objContent = importOBJ(objBaseFile);
        
        Geometry objGeometry = convertOBJ(objContent.first, objContent.second, objContent.third);
        
        Scene3D scene = new Scene3D();
        scene.setGeometry(objGeometry);

        //show the scene
        JFrame frame = new JFrame("Euclides 3D");
        frame.setSize(800,600);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(scene,BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
    
    /**
     * Builds one PhongShader per OBJ mesh, each wrapping its own Mesh, and collects them in a
     * Group. Positions are divided by w and scaled by 0.02, so (100, 50, -25, w=1) becomes (2, 1,
     * -0.5).
     */
    private static Geometry convertOBJ(ContentOBJ obj, ArrayList<Material> mtl, HashMap<String,Image> images) {
        double scale = 0.02;
        
        Group group = new Group();
        
        for (MeshOBJ objMesh : obj.meshes) {
            String objMaterialName = objMesh.materialName;
            
            Mesh mesh = new Mesh();
            mesh.setNormals(true);
            
            boolean calcNormals = false;
            for (ArrayList<Int3OBJ> p : objMesh.polygons) {
                
                Vertex[] face = new Vertex[p.size()];
                for (int i=0; i < p.size(); i++) {
                    // A fresh mesh vertex is added for every polygon corner, even when the OBJ
                    // vertex index repeats, so adjacent faces share no vertex objects and each
                    // corner keeps its own normal.
                    Vertex v = mesh.addVertex();
                    
                    int vIndex = p.get(i).v;
                    
                    //TODO: correct handling of w component!
                    double x = obj.vertices.get(vIndex).x;
                    double y = obj.vertices.get(vIndex).y;
                    double z = obj.vertices.get(vIndex).z;
                    double w = obj.vertices.get(vIndex).w;
                    v.setXYZ(scale*x / w, scale*y / w, scale*z / w);
                    
                    // -1 marks a vertex without normal index
                    int nIndex = p.get(i).n;
                    // One corner without a normal index is enough to flag the whole mesh for
                    // normal calculation once all its faces are added.
                    if (nIndex != -1) {
                        double nx = obj.normals.get(nIndex).u;
                        double ny = obj.normals.get(nIndex).v;
                        double nz = obj.normals.get(nIndex).w;
                        v.setNormal(nx, ny, nz);
                    }
                    else {
                        calcNormals = true;
                    }
                    
                    //TODO: apply texture coordinates
                    
                    face[i] = v;
                }
                    
                try {
                    // A face the mesh rejects with ManifoldException is reported and left out, and
                    // the loop continues with the next polygon.
                    mesh.addFace(face);
                }
                catch (ManifoldException e) {
                    e.printStackTrace();
                }
            }
            
            if (calcNormals) {
                // Runs once per mesh, after every face has been added, rather than per corner.
                MeshUtilities.calculateNormals(mesh);
            }
           
            Material material = null;
            // There is no break, so if several materials share the name the last one in the list
            // wins; an unmatched or null material name leaves material null.
            for (Material m : mtl) {
                if (m.name.equals(objMaterialName))
                    material = m;
            }
            
            PhongShader shader;
            
            if (material != null) {
                
                shader = new PhongShader();
                
                // OBJ colour components are clamped to [0,1] and alpha is fixed at 1.0; shininess
                // is not taken from the material.
                shader.setDiffuse(to01(material.kd[0]), to01(material.kd[1]), to01(material.kd[2]), 1.0);
                shader.setAmbient(to01(material.ka[0]), to01(material.ka[1]), to01(material.ka[2]), 1.0);
                shader.setSpecular(to01(material.ks[0]), to01(material.ks[1]), to01(material.ks[2]), 1.0);
            }
            else {
                System.out.println("ERROR : no material for " + objMesh.meshName);
                
                // Each mesh without a material gets its own shader with the magenta rubber colours,
                // since one shared instance would hold only the last mesh.
                shader = new PhongShader();
                shader.setAmbient(PhongShader.MAGENTA_RUBBER.getAmbient());
                shader.setDiffuse(PhongShader.MAGENTA_RUBBER.getDiffuse());
                shader.setSpecular(PhongShader.MAGENTA_RUBBER.getSpecular());
                shader.setShininess(PhongShader.MAGENTA_RUBBER.getShininess());
            }
                    
            // The shader wraps the mesh and the group holds the shader, so the group is the root
            // that the scene renders.
            shader.setGeometry(mesh);
            group.add(shader);
        }
        
        return group;
    }
    
    /**
     * Clamps v into [0,1]: 1.3 gives 1, -0.2 gives 0, and 0.5 stays 0.5.
     */
    private static double to01(double v) {
        return Math.max(Math.min(v,1),0);
    }
    
    /**
     * Reads the OBJ, then each MTL file it names, then collects texture map names from the
     * materials. It returns the OBJ content, all materials in file order, and an image map keyed
     * by texture file name. Any IOException while reading the OBJ or an MTL prints its details and
     * exits with status 0, so the caller never receives partial content.
     */
    private static Tripple<ContentOBJ,ArrayList<Material>,HashMap<String,Image>> importOBJ(Pair<String,String> objBaseFile) {
        ImportOBJ loadOBJ = null;
        ContentOBJ objContent = null;
        
        // load obj content
        try {
            System.out.println("+ loading obj: base=" + objBaseFile.first + " file=" + objBaseFile.second);
            loadOBJ = new ImportOBJ(objBaseFile.first, objBaseFile.second);
            objContent = loadOBJ.load();
        }
        catch (IOException ioe) {
            System.out.println("Error: Unable to load obj file base/name.");
            System.out.println("Details: " + ioe.getMessage());
            System.exit(0);
        }
        
        // objContent is non-null here because the only path on which loading fails ends in
        // System.exit.
        System.out.println("  vertices=" + objContent.vertices.size() + ", meshes=" + objContent.meshes.size());
        
        // load mtl content
        ArrayList<Material> mtlContents = new ArrayList<>();
        for (String mtlFile : objContent.materialFiles) {
            ImportMTL loadMTL;
            try {
                System.out.println("+ loading mtl: base=" + objBaseFile.first + " file=" + mtlFile);
                loadMTL = new ImportMTL(objBaseFile.first, mtlFile);
                // Materials from every file go into one list, so a material in a later file that
                // repeats an earlier name comes later in the list and wins the lookup in
                // convertOBJ.
                mtlContents.addAll(loadMTL.load());
            }
            catch (IOException ioe) {
                System.out.println("Error: Unable to load mtl file base/name.");
                System.out.println("Details: " + ioe.getMessage());
                System.exit(0);
            }
        }
        
        System.out.println("  materials=" + mtlContents.size());
        
        // load images for textures
        ArrayList<String> images2Load = new ArrayList<>();
        for (Material m : mtlContents) {
            // Blank ambient, diffuse or specular map names are skipped; the same name can be
            // collected more than once, and the containsKey check below loads each name at most
            // once.
            if (!StringUtils.isBlank(m.map_ka))
                images2Load.add(m.map_ka);
            if (!StringUtils.isBlank(m.map_kd))
                images2Load.add(m.map_kd);
            if (!StringUtils.isBlank(m.map_ks))
                images2Load.add(m.map_ks);
        }
        
        images2Load.clear(); // TODO: texture images are not loaded yet
        
        HashMap<String,Image> images = new HashMap<>();
        for (String s : images2Load) {
            if (!images.containsKey(s)) {
            
                try {
                    // A file missing from the base gets no entry in the map and loading continues
                    // with the next name.
                    Image image = new ImportImage(objBaseFile.first, s).load();
                    images.put(s, image);
                    
                    System.out.println("+ loading image: base=" + objBaseFile.first + ", file=" + s);
                    System.out.println("  " + image.getWidth(null) + " x " + image.getHeight(null));
                }
                catch (FileNotFoundException ex) {
                    // missing images are skipped
                }
            }
        }
        
        return new Tripple<>(objContent,mtlContents,images);
    }
    
    /**
     * Maps one argument to the file name with an empty base, and two arguments to base and file;
     * any other count prints a message and exits with status 0.
     */
    private static Pair<String,String> parseArguments(String[] args) {
        String objBase = "", objFile = "";

        if (args.length == 1) {
            objFile = args[0];
        }
        else if (args.length == 2) {
            objBase = args[0];
            objFile = args[1];
        }
        else {
            System.out.println("Error: Please spezify file base and name.");
            System.exit(0);
        }
        
        return new Pair<>(objBase,objFile);
    }
}
