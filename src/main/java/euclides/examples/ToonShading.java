/*
 * Loads a triangle model from an STL entry inside a zip archive, builds a mesh from it and shows
 * it with a gold toon shader in a window whose slider sets the light intensity. The archive path
 * is relative to the working directory. The first command-line argument, if given, chooses the
 * entry name in place of cup_01.stl. The triangles become mesh faces, and the mesh is then
 * centred, scaled and given normals before it is placed in the scene.
 */
package euclides.examples;

import euclides.base.Logging;
import euclides.base.cagd.Scene3D;
import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.MeshUtilities;
import euclides.base.cagd.geometry.mesh.Vertex;
import euclides.base.cagd.geometry.shader.ToonShader;
import euclides.base.util.importer.ImportSTL;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ToonShading
{

    public static void main( String[] args ) throws ManifoldException, IOException
    {
        Logging.setLoggingLevel( Logging.LEVEL.PRINT_LOG_DEBUG );
        Logging.setLoggingClasses( ".*" );
        
        JFrame frame = new JFrame( "Euclides 3D" );
        JSlider slider = new JSlider( JSlider.HORIZONTAL, 0, 1000, 200 );
        Scene3D scene = new Scene3D();
        
        String zipfilename = "../../resources/models/scanned_cups.zip";
        String shapefilename = "cup_01.stl";
        if ( args.length > 0 ) shapefilename = args[ 0 ];
        // The archive path is made canonical and given a "zip:file:" prefix, and the entry name is
        // passed on its own. An I/O failure propagates out of main.
        ArrayList<ImportSTL.TriangleSTL> triangles = new ImportSTL( "zip:file:" + (new File( zipfilename )).getCanonicalPath(), shapefilename ).load();
        
        Mesh mesh = new Mesh();
        // Each triangle gets three fresh vertices and is never linked to vertices it shares with
        // other triangles, so a corner used by n triangles exists n times in the mesh.
        for ( ImportSTL.TriangleSTL triangle : triangles )
        {
            Vertex v1 = mesh.addVertex(); v1.setXYZ( triangle.vertices[ 0 ][ 0 ], triangle.vertices[ 0 ][ 1 ], triangle.vertices[ 0 ][ 2 ] );
            Vertex v2 = mesh.addVertex(); v2.setXYZ( triangle.vertices[ 1 ][ 0 ], triangle.vertices[ 1 ][ 1 ], triangle.vertices[ 1 ][ 2 ] );
            Vertex v3 = mesh.addVertex(); v3.setXYZ( triangle.vertices[ 2 ][ 0 ], triangle.vertices[ 2 ][ 1 ], triangle.vertices[ 2 ][ 2 ] );
            mesh.addFace( v1, v2, v3 );
        }
        MeshUtilities.centerAndScale( mesh );
        // Normals are calculated after centerAndScale, so they are derived from the final vertex
        // positions.
        MeshUtilities.calculateNormals( mesh );
        
        // GOLD is a static field, so setGeometry changes the object held there.
        ToonShader shader = ToonShader.GOLD;
        shader.setGeometry( mesh );
        
        scene.setGeometry( shader );
        scene.getLight().setIntensity( 2.0 );

        slider.addChangeListener( new ChangeListener()
        {
            @Override
            public void stateChanged( ChangeEvent ce )
            {
                // A slider range of 0 to 1000 divided by 100.0 gives intensities 0.0 to 10.0, and
                // the start value 200 matches the 2.0 set on the light above.
                double intensity = ( (JSlider) ce.getSource() ).getValue() / 100.0;
                scene.getLight().setIntensity( intensity );
            }
        });
        
        frame.setSize( 800, 600 );
        frame.getContentPane().setLayout( new BorderLayout() );
        frame.getContentPane().add( scene, BorderLayout.CENTER );
        frame.getContentPane().add( slider, BorderLayout.SOUTH );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
    }

}
