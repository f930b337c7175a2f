/*
 * Shows a teapot mesh, moved one unit along z and rendered with the predefined chrome Phong
 * material, in a Swing window. The constructor builds the chain scene, shader, transformation,
 * mesh, and main places the resulting Scene3D in an 800x600 frame.
 */
package euclides.examples;

import euclides.base.Logging;
import euclides.base.cagd.Scene3D;
import euclides.base.cagd.geometry.Transformation;
import euclides.base.cagd.geometry.mesh.Mesh;
import euclides.base.cagd.geometry.mesh.MeshFactory;
import euclides.base.cagd.geometry.shader.PhongShader;
import euclides.base.math.linalg.Float3;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public final class PhongShading {
    private Scene3D scene;

    public PhongShading() {
        scene = new Scene3D();
                        
        Mesh mesh = MeshFactory.teapot();
        
        Transformation trans = new Transformation();
        trans.setGeometry(mesh);
        
        // phong refers to the PhongShader.CHROME object itself, so setGeometry is called on that
        // shared instance.
        PhongShader phong = PhongShader.CHROME;
        phong.setGeometry(trans);
        
        // The translation by (0, 0, 1) moves the teapot one unit along +z.
        trans.setTransformationMatrix(Transformation.translate(new Float3(0, 0, 1)));
        
        scene.setGeometry(phong);
    }
    
    
    
    public static void main(String[] args) {
        
        Logging.setLoggingLevel(Logging.LEVEL.PRINT_LOG_INFO);
        Logging.setLoggingClasses(".*");
        
        PhongShading phongShading = new PhongShading();

        //show the scene
        JFrame frame = new JFrame("Euclides 3D");
        frame.setSize(800,600);
        frame.getContentPane().setLayout(new BorderLayout());
        // main reads the private scene field directly, which it can do because it is in the same
        // class.
        frame.getContentPane().add(phongShading.scene,BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
