/*
 * Turns AWT mouse, wheel and key events into changes to a PerspectiveViewer's eye point, look-at
 * point, up direction and view angle. Every mouse handler first passes through mouseUpdateXY, so
 * all of them share the latest pointer position and the per-event delta. A drag picks a rotation
 * or a translation helper from the button and the modifier keys. A click casts a ray through the
 * pointer into the geometry and shifts the camera onto the hit point, and the wheel scales the
 * field of view. mouseClicked, mouseDragged and mouseWheelMoved read the viewer without a null
 * check, so setViewer must be called before them.
 */
package euclides.base.cagd.navigator;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.cagd.GLInfo;
import euclides.base.cagd.Geometry;
import euclides.base.cagd.Graphics;
import euclides.base.cagd.Graphics3D;
import euclides.base.cagd.Navigator;
import euclides.base.cagd.viewer.PerspectiveViewer;
import euclides.base.math.linalg.Arithmetics;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Float4;
import euclides.base.math.linalg.Float4x4;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Set;

import javax.media.opengl.GL2;

/**
 * The primary navigator based on a {@link PerspectiveViewer}.
 */
public class PerspectiveNavigator implements Navigator<PerspectiveViewer> {

  /**
   * Used only by keyPressed, to log each pressed key.
   */
  private static Logger LOG = Logging.createLog();

  /**
   * Stays null until setViewer is called.
   */
  protected PerspectiveViewer viewer = null;
  protected Geometry geometry = Geometry.NOGEOMETRY;
  /**
   * Pointer position before the latest mouse event; the New fields hold the position at that event
   * and the Delta fields hold their difference.
   */
  protected int mouseLastX = 0;
  protected int mouseLastY = 0;
  protected int mouseNewX = 0;
  protected int mouseNewY = 0;
  protected int mouseDeltaX = 0;
  protected int mouseDeltaY = 0;
  /**
   * Always 0 to 3 after mousePressed, and 0 after mouseReleased; mouseDragged rotates for 1, pans
   * for 2 and dollies for any other value.
   */
  protected int mouseButton = 0;
  protected GLInfo glInfo;
  /**
   * Raised by setGeometry and setViewer, and lowered by glInit and glDisplay respectively, which
   * lets callers poll whether GL setup or a redraw is pending.
   */
  protected boolean needsInit = true;
  protected boolean needsDisplay = true;


  public PerspectiveNavigator() {
	  glInfo = GLInfo.NOINFO;
  }
  
  /**
   * Shifts the current position into the last one before reading the event, so the delta always
   * spans exactly one event; e.g. going from (100,50) to (110,45) gives a delta of (10,-5). The
   * first event is measured from (0,0).
   */
  protected void mouseUpdateXY(MouseEvent e) {
	mouseLastX = mouseNewX;
	mouseLastY = mouseNewY;
	mouseNewX = e.getX();
	mouseNewY = e.getY();

	mouseDeltaX = mouseNewX - mouseLastX;
	mouseDeltaY = mouseNewY - mouseLastY;
  }
  
  
  public Geometry getGeometry() {
	  return geometry;
  }  
 
  @Override
  public void setGeometry(Geometry geo) {
	geometry = Check.nonNull(geo);
	needsInit = true;
	needsDisplay = true;
  }
  
  public PerspectiveViewer getViewer() {
	return viewer;
  }

  @Override
  public void setViewer(PerspectiveViewer pv) {
	viewer = Check.nonNull(pv);  
	needsInit = true;
	needsDisplay = true;
  }
  
  @Override
  public boolean needsInit() {
	return needsInit;
  }  
  
  @Override
  public boolean needsDisplay() {
	return needsDisplay;
  }
  
  /**
   * Ignores both arguments and only lowers the init flag; it has no GL state to prepare.
   */
  @Override
  public GLInfo glInit(Set<Graphics> initialized, GL2 graphics) {
    needsInit = false;
	return GLInfo.NOINFO;
  }
  
  /**
   * Override to draw more objects. Implementing methods must call the super 
   * method which sets needsDisplay to false.
   */  
  @Override
  public void glDisplay(Set<Graphics3D> displayed, GL2 graphics,
		  				int x, int y, int width, int height) {
	needsDisplay = false;
  }
  
  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
	LOG.debug("key pressed (@)", e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
	// Updating here makes the first drag delta start at the press point rather than at the last
	// move.
	mouseUpdateXY(e);
	
	mouseButton = e.getButton();
	// Keeps the button in the 0..3 range that mouseDragged expects.
	if (mouseButton > 3) { mouseButton = 3; }
	if (mouseButton < 0) { mouseButton = 0; }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
	mouseUpdateXY(e);
    
	mouseButton = 0;
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
	
	///
	/// For this calculation we have the following coordinate systems:
	///
	/// Screenspace -> Devicespace ->  Projective Space -> Model Space -> World Space
    ///  Y
	///  |
	///  |   X      --X-->       -1,1    -1,1   -1,1    ---->    ---->
	///  -->	                   |       |      |
	///                           |       |      |
	///           |               |       |      |
	///           |               |       |      |
	///          -Y              -1,-1   -1,-1   1,1
	///
	
	///
	/// Compute Homogeneous Projection Matrix
	///
	
	double f = 1.0 / Math.tan(viewer.getViewAngle()/2.0/180.0*Math.PI);
	// f is the cotangent of half the vertical view angle given in degrees, e.g. 60 degrees gives
	// 1/tan(30) ≈ 1.732; multiplying by 1.0 forces a floating division, so an 800x600 context
	// gives 1.333 and not 1.
	double aspect = viewer.getContextWidth()*1.0 / viewer.getContextHeight();
	double zN = viewer.getZNear();
	double zF = viewer.getZFar();

	// The usual OpenGL perspective matrix, mapping depth zNear to -1 and zFar to +1 in normalized
	// device coordinates.
	Float4x4 projection = new Float4x4(
			f/aspect, 0, 0, 0,
		0, f, 0, 0,
		0, 0, (zF+zN)/(zN-zF), 2.0*zF*zN/(zN-zF),
		0, 0, -1, 0);
	
	
	///
	/// Compute Homogeneous Model Matrix
	///
	    
	// Rotation
	Float3 F = viewer.getLookAt().subtract(viewer.getEyePoint());  
	// F is the unit forward vector and S the side vector; recomputing U as S×F makes up exactly
	// orthogonal to forward even when the stored up direction is not.
	F.normalize();
	Float3 U = viewer.getUpDirection();
	U.normalize();
	Float3 S = Arithmetics.crossProd(F, U);
	S.normalize();
	U = Arithmetics.crossProd(S, F);

	// Rows are side, up and negated forward, so the camera looks down its local -z axis, as in
	// gluLookAt.
	Float4x4 modelRot = new Float4x4(
			S.x(), S.y(), S.z(), 0,
			U.x(), U.y(), U.z(), 0,
			-F.x(), -F.y(), -F.z(), 0,
			0,0,0,1);

	// Translation
	Float4x4 modelTrans = new Float4x4(
			1,0,0,-viewer.getEyePoint().x(),
			0,1,0,-viewer.getEyePoint().y(),
			0,0,1,-viewer.getEyePoint().z(),
			0,0,0,1
			);
	
    // Model Matrix
	Float4x4 model = modelRot.multiply(modelTrans);
	
	///
	/// Compute Mouse Position in Projection Space
	///
	double devX = -1.0 + mouseNewX*2.0/viewer.getContextWidth();
	// Maps the pixel to the range -1..1, flipping y because screen rows grow downward; e.g. for
	// width 800, x=400 gives 0 and x=0 gives -1.
	double devY =  1.0 - mouseNewY*2.0/viewer.getContextHeight();
	
	///
	/// Compute clicked world space vector
	///

	// Inverse projection * model matrix
	Float4x4 PM = projection.multiply(model);
	// Inverting projection times view takes normalized device coordinates back to world
	// coordinates.
	Float4x4 iPM = PM.inverse();
	
    // The same pixel on the near plane (z=-1) and on the far plane (z=1); their difference is the
    // ray direction.
    Float4 v1 = iPM.multiply(new Float4(devX, devY, -1, 1));
    Float4 v2 = iPM.multiply(new Float4(devX, devY, 1, 1));
    
    // Project v1 and v2 onto their w=1 hyperplane
    Float3 direction = v2.multiply(1.0/v2.w()).subtract(v1.multiply(1.0/v1.w())).xyz();
    // Normalize
    direction.normalize();
    
    // Invert direction if required
    Float3 look = viewer.getLookAt().subtract(viewer.getEyePoint());
    // A negative dot product means the ray points behind the camera, so it is flipped to run along
    // the view direction.
    if(direction.x()*look.x() + direction.y()*look.y() + direction.z()*look.z() < 0) {
      direction = direction.multiply(-1);
    }
    Float3 origin = viewer.getEyePoint();
    
    // Only whether the norm of the result is finite is tested: a NaN or infinite value counts as
    // no hit and leaves the camera unchanged.
    Float3 lookAtPoint = geometry.glIntersect(origin, direction);
    double distance = lookAtPoint.norm2();
    // If we have no geometry to intersect, do nothing
    if(!(Double.isNaN(distance) || Double.isInfinite(distance))) {
      // Eye and look-at shift by the same vector, so the hit becomes the new look-at while the
      // view direction and distance stay the same.
      Float3 move = lookAtPoint.subtract(viewer.getLookAt());
      viewer.setEyePoint(viewer.getEyePoint().add(move));
      viewer.setLookAt(viewer.getLookAt().add(move));
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    mouseUpdateXY(e);
    
    // Angles are in degrees: dragging across the full context width turns by twice the view angle;
    // e.g. angle 45, width 800 and a 40 px drag give 4.5 degrees.
    double rotX = 2 * mouseDeltaX * viewer.getViewAngle() / viewer.getContextWidth();
	double rotY = 2 * mouseDeltaY * viewer.getViewAngle() / viewer.getContextHeight();

    // The pan step scales with the eye-to-target distance, so a drag across the whole width moves
    // by that distance; e.g. distance 10, width 800 and an 80 px drag give 1.0.
    double move = viewer.getEyePoint().subtract(viewer.getLookAt()).norm2();
    double movX = mouseDeltaX * move / viewer.getContextWidth();
    double movY = mouseDeltaY * move / viewer.getContextHeight();
	    
	// With button 1, Alt rolls the view, Ctrl turns the camera in place and no modifier orbits
	// around the look-at point; the larger drag axis picks horizontal or vertical.
	if (mouseButton == 1) {
      if (e.isAltDown()) {
	    tilt(viewer, rotY);
      } else
      if (e.isControlDown()) {
    	if (Math.abs(mouseDeltaX) > Math.abs(mouseDeltaY)) {
	    	// Negated so a rightward drag turns right: with up +y and view -z, up×look points to
	    	// -x, which a positive angle turns toward.
	    	turnLeft(viewer, -rotX);
	    } else {
	      turnUp(viewer, rotY);
	    }
      } else {
	    if (Math.abs(mouseDeltaX) > Math.abs(mouseDeltaY)) {
        	turnLeftAround(viewer, -rotX);
        } else {
		  turnUpAround(viewer, rotY);
	    }
      }	
	} else
	if (mouseButton == 2) {
	  moveLeft(viewer, -movX);
	  moveUp(viewer, movY);
	} else {		
	  moveForward(viewer, movY);
	}
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    mouseUpdateXY(e);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
	// A negative rotation widens the angle by 1.025 per notch and a positive one narrows it,
	// clamping after every notch; e.g. 45 with -2 notches gives about 47.28, and 0 notches leaves
	// it unchanged.
	int notches = e.getWheelRotation();
    // compute new fovy
    double scale = viewer.getViewAngle();
    double minFoV = 5;
    double maxFoV = 175;
    double factor = 1.025;
    
	if (notches < 0) {
	  for (int i = 0; i < Math.abs(notches); ++i) {
	    scale = limit(minFoV, scale * factor, maxFoV);
	  }
	} else {
	  for (int i = 0; i < Math.abs(notches); ++i) {
	    scale = limit(minFoV, scale / factor, maxFoV);
	  }
	}
    viewer.setViewAngle((float) scale);
  }
  
  /**
   * Clamps value into [low, up]; the upper bound is checked first, so it wins if low > up.
   */
  private static double limit(double low, double value, double up) {
    if(value > up) return up;
    if(value < low) return low;
    return value;
  }
  
  /**
   * Rolls the up vector toward up×look by degree, keeps its original length, and leaves eye and
   * look-at unchanged. Like every rotation helper below, it returns without change when any vector
   * it needs is shorter than 1e-5, e.g. when up is parallel to the view.
   */
  protected static void tilt(PerspectiveViewer viewer, double degree) {
    Float3 lookAtPoint = viewer.getLookAt();
    Float3 eyePoint = viewer.getEyePoint();
    Float3 upDir = viewer.getUpDirection();
    
    Float3 lookDir = lookAtPoint.subtract(eyePoint);
    double lookScale = lookDir.norm2();
    if (Math.abs(lookScale) < 1e-5) { return; }
    
    lookDir.normalize();
    
    double upScale = upDir.norm2();
    if (Math.abs(upScale) < 1e-5) { return; }
    
    upDir.normalize();

    Float3 orthoDir = Arithmetics.crossProd(upDir, lookDir);
    
    double orthScale = orthoDir.norm2();
    if (Math.abs(orthScale) < 1e-5) { return; }
    
    orthoDir.normalize();
    
    double cos = Math.cos(degree*Math.PI/180.0);
    double sin = Math.sin(degree*Math.PI/180.0);
    
    Float3 newUpDir = upDir.multiply(cos).add(orthoDir.multiply(sin)).multiply(upScale);

    viewer.setUpDirection(newUpDir);      
  }
  
  /**
   * Swings the view vector toward up×look within their plane while the eye stays fixed; scaling by
   * lookScale keeps the target distance, so a target 10 away turned 90 degrees ends 10 units along
   * that side vector.
   */
  protected static void turnLeft(PerspectiveViewer viewer, double degree) {
	  Float3 lookAtPoint = viewer.getLookAt();
	  Float3 eyePoint = viewer.getEyePoint();
	  Float3 upDir = viewer.getUpDirection();
	  
	  Float3 lookDir = lookAtPoint.subtract(eyePoint);
	  double lookScale = lookDir.norm2();
	  if (Math.abs(lookScale) < 1e-5) { return; }
	  
	  lookDir.normalize();
	  
	  double upScale = upDir.norm2();
	  if (Math.abs(upScale) < 1e-5) { return; }
	  
	  upDir.normalize();

      Float3 orthoDir = Arithmetics.crossProd(upDir, lookDir);
      
      double orthScale = orthoDir.norm2();
	  if (Math.abs(orthScale) < 1e-5) { return; }
	  
	  orthoDir.normalize();
      
      double cos = Math.cos(degree*Math.PI/180.0);
      double sin = Math.sin(degree*Math.PI/180.0);
      
      Float3 newLookDir = lookDir.multiply(cos).add(orthoDir.multiply(sin)).multiply(lookScale);
      
      viewer.setLookAt(eyePoint.add(newLookDir));    
  }

  /**
   * Same rotation applied to the eye-from-target vector, so the eye moves on a circle around a
   * fixed look-at point.
   */
  protected static void turnLeftAround(PerspectiveViewer viewer, double degree) {
	  Float3 lookAtPoint = viewer.getLookAt();
	  Float3 eyePoint = viewer.getEyePoint();
	  Float3 upDir = viewer.getUpDirection();
	  
	  Float3 invLookDir = eyePoint.subtract(lookAtPoint);
	  double invLookScale = invLookDir.norm2();
	  if (Math.abs(invLookScale) < 1e-5) { return; }
	  
	  invLookDir.normalize();
	  
	  double upScale = upDir.norm2();
	  if (Math.abs(upScale) < 1e-5) { return; }
	  
	  upDir.normalize();

      Float3 orthoDir = Arithmetics.crossProd(upDir, invLookDir);
      
      double orthScale = orthoDir.norm2();
	  if (Math.abs(orthScale) < 1e-5) { return; }
	  
	  orthoDir.normalize();
      
      double cos = Math.cos(degree*Math.PI/180.0);
      double sin = Math.sin(degree*Math.PI/180.0);
      
      Float3 newInvLookDir = invLookDir.multiply(cos).add(orthoDir.multiply(sin)).multiply(invLookScale);
      
      viewer.setEyePoint(lookAtPoint.add(newInvLookDir));    
  }  
  
  /**
   * Pitches the view and the up vector together by the same angle; a positive angle tips the view
   * away from up, and both vectors are renormalized and then rescaled to their old lengths. The
   * eye stays fixed.
   */
  protected static void turnUp(PerspectiveViewer viewer, double degree) {
	  Float3 lookAtPoint = viewer.getLookAt();
	  Float3 eyePoint = viewer.getEyePoint();
	  Float3 upDir = viewer.getUpDirection();
	  
	  
	  Float3 lookDir = lookAtPoint.subtract(eyePoint);
	  double lookScale = lookDir.norm2();
	  if (Math.abs(lookScale) < 1e-5) { return; }
	  
	  lookDir.normalize();
	  
	  double upScale = upDir.norm2();
	  if (Math.abs(upScale) < 1e-5) { return; }
	  
	  upDir.normalize();

      double cos = Math.cos(degree*Math.PI/180.0);
      double sin = Math.sin(degree*Math.PI/180.0);
      
      Float3 newLookDir = lookDir.multiply(cos).subtract(upDir.multiply(sin));
      newLookDir.normalize();
      
      Float3 newUpDir = upDir.multiply(cos).add(lookDir.multiply(sin));
      newUpDir.normalize();
      
      viewer.setLookAt(eyePoint.add(newLookDir.multiply(lookScale)));
      viewer.setUpDirection(newUpDir.multiply(upScale));
  }
  
  /**
   * The same pitch, but the eye is repositioned behind the fixed look-at point, orbiting
   * vertically around it.
   */
  protected static void turnUpAround(PerspectiveViewer viewer, double degree) {
	  Float3 lookAtPoint = viewer.getLookAt();
	  Float3 eyePoint = viewer.getEyePoint();
	  Float3 upDir = viewer.getUpDirection();
	  
	  
	  Float3 lookDir = lookAtPoint.subtract(eyePoint);
	  double lookScale = lookDir.norm2();
	  if (Math.abs(lookScale) < 1e-5) { return; }
	  
	  lookDir.normalize();
	  
	  double upScale = upDir.norm2();
	  if (Math.abs(upScale) < 1e-5) { return; }
	  
	  upDir.normalize();

      double cos = Math.cos(degree*Math.PI/180.0);
      double sin = Math.sin(degree*Math.PI/180.0);
      
      Float3 newLookDir = lookDir.multiply(cos).subtract(upDir.multiply(sin));
      newLookDir.normalize();
      
      Float3 newUpDir = upDir.multiply(cos).add(lookDir.multiply(sin));
      newUpDir.normalize();
      
      viewer.setEyePoint(lookAtPoint.subtract(newLookDir.multiply(lookScale)));
      viewer.setUpDirection(newUpDir.multiply(upScale));
  }
  
  /**
   * Dollies the eye and look-at together along the unit view vector, so their distance stays
   * unchanged; a positive step moves forward.
   */
  protected static void moveForward(PerspectiveViewer viewer, double stepSize) {
  	 Float3 lookAtPoint = viewer.getLookAt();
     Float3 eyePoint = viewer.getEyePoint();

	 Float3 lookDir = lookAtPoint.subtract(eyePoint);
	 double lookScale = lookDir.norm2();
	 if (Math.abs(lookScale) < 1e-5) { return; }	  	 	 
	 
	 lookDir.normalize();

	 viewer.setEyePoint(eyePoint.add(lookDir.multiply(stepSize)));
	 viewer.setLookAt(lookAtPoint.add(lookDir.multiply(stepSize)));
	
  }

  /**
   * Pans the eye and look-at together along the unit up vector.
   */
  protected static void moveUp(PerspectiveViewer viewer, double stepSize) {
	  	 Float3 lookAtPoint = viewer.getLookAt();
	     Float3 eyePoint = viewer.getEyePoint();
	  	 Float3 upDir = viewer.getUpDirection();

		 double upScale = upDir.norm2();
		 if (Math.abs(upScale) < 1e-5) { return; }
		 
		 upDir.normalize();

		 viewer.setEyePoint(eyePoint.add(upDir.multiply(stepSize)));
		 viewer.setLookAt(lookAtPoint.add(upDir.multiply(stepSize)));
		
  }
  
  
  /**
   * Pans along up×(eye−lookAt); eye and look-at shift by the same vector, so the view direction is
   * kept.
   */
  protected static void moveLeft(PerspectiveViewer viewer, double stepSize) {
	  	 Float3 lookAtPoint = viewer.getLookAt();
	     Float3 eyePoint = viewer.getEyePoint();
	  	 Float3 upDir = viewer.getUpDirection();
	  	 
		 Float3 invLookDir = eyePoint.subtract(lookAtPoint);
		 double invLookScale = invLookDir.norm2();
		 if (Math.abs(invLookScale) < 1e-5) { return; }
		 
		 invLookDir.normalize();
		 
		  double upScale = upDir.norm2();
		  if (Math.abs(upScale) < 1e-5) { return; }
		  
		  upDir.normalize();

		  Float3 orthoDir = Arithmetics.crossProd(upDir, invLookDir);
	      
	      double orthScale = orthoDir.norm2();
		  if (Math.abs(orthScale) < 1e-5) { return; }
		  
		  orthoDir.normalize();

		 viewer.setEyePoint(eyePoint.add(orthoDir.multiply(stepSize)));
		 viewer.setLookAt(lookAtPoint.add(orthoDir.multiply(stepSize)));
		
	}

  
}
