/*
 * Plots a closed 3D curve as a mesh and shows it under Lambert shading in a window whose bottom
 * slider sets the light intensity. The curve function is handed to a Grapher1D, which turns it
 * into a mesh. The mesh is centred, scaled and given vertex colours, then wrapped in the shader,
 * which is placed in the scene. The slider listener only rescales the scene's light.
 */
package euclides.examples;

import euclides.base.Logging;
import euclides.base.cagd.Scene3D;
import euclides.base.cagd.geometry.grapher.Function;
import euclides.base.cagd.geometry.grapher.Grapher1D;
import euclides.base.cagd.geometry.mesh.ManifoldException;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.MeshUtilities;
import euclides.base.cagd.geometry.shader.LambertShader;
import euclides.base.cagd.graphics3D.ImageBackground;
import euclides.base.math.linalg.Float3;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ShadingTest
{

    public static void main( String[] args ) throws ManifoldException, IOException
    {
        Logging.setLoggingLevel( Logging.LEVEL.PRINT_LOG_DEBUG );
        Logging.setLoggingClasses( ".*" );
        
        JFrame frame = new JFrame( "Euclides 3D" );
        // The range 0 to 1000 maps to light intensities 0.0 to 10.0 in the listener below, and the
        // start value 200 gives 2.0, the same intensity set on the light before the window opens.
        JSlider slider = new JSlider( JSlider.HORIZONTAL, 0, 1000, 200 );
        Scene3D scene = new Scene3D();
        
        
        
        Grapher1D grapher = new Grapher1D();
        grapher.setF( new Function<Float>()
        {

            @Override
            public Float lowerLimit()
            {
                return new Float( -(float) Math.PI );
            }

            @Override
            public Float upperLimit()
            {
                return new Float( (float) Math.PI );
            }

            @Override
            public Float3 evalF( Float t )
            {
                // The radius 8 + 3cos(5t) varies between 5 and 11 while the angle 2t turns twice
                // around the z axis and the height swings five times. At t = -π and t = π every
                // term is equal, so the curve closes on itself.
                return new Float3( (8 + 3*Math.cos(5*t))*Math.cos(2*t), (8 + 3*Math.cos(5*t))*Math.sin(2*t), 5*Math.sin(5*t) );
            }
            
        });
        Mesh mesh = grapher.plot();
        MeshUtilities.centerAndScale( mesh );
        MeshUtilities.colorizeVolume( mesh );
        
        // WHITE_PLASTIC is a static field, so the setters below act on the object held there and
        // not on a new shader.
        LambertShader shader = LambertShader.WHITE_PLASTIC;
        // No texture, with material colour and the vertex colours from colorizeVolume weighted
        // half each.
        shader.setTextureColorIntensity( 0.0f );
        shader.setMaterialColorIntensity( 0.5f );
        shader.setVertexColorIntensity( 0.5f );
        shader.setGeometry( mesh );
        
        scene.setGeometry( shader );
        scene.setEnvironment3D( ImageBackground.grayBackground() );
        scene.getLight().setIntensity( 2.0 );

        slider.addChangeListener( new ChangeListener()
        {
            @Override
            public void stateChanged( ChangeEvent ce )
            {
                // Dividing by 100.0 rather than 100 keeps the fraction, so a slider value of 250
                // gives 2.5 and not 2.
                double intensity = ( (JSlider) ce.getSource() ).getValue() / 100.0;
                scene.getLight().setIntensity( intensity );
            }
        });
        
        frame.setSize( 800, 600 );
        frame.getContentPane().setLayout( new BorderLayout() );
        // Scene3D is added as a Swing component in the centre, so it takes all the space the
        // slider below leaves.
        frame.getContentPane().add( scene, BorderLayout.CENTER );
        frame.getContentPane().add( slider, BorderLayout.SOUTH );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
    }

}
