/*
 * Turns the current mouse position into a normalized world-space direction from the camera, or a
 * zero vector when the pointer lies outside the display.
 */
package milevio;

import org.joml.Vector3f;
import org.joml.Vector4f;

import daldanor.Var;

public class MousePicker {
  
  private Vector3f ray = new Vector3f();
  
  public Vector3f get_ray() { return ray; }
  
  public void update () {
    float mouse_x = (float) Var.INPUT.mouse_px(); 
    float mouse_y = (float) Var.INPUT.mouse_py();
    
    // Maps pixels to -1..1; for example, x 600 on an 800-wide display gives 2*600/800-1 = 0.5.
    mouse_x = (2f*mouse_x/Var.DISPLAY.get_widthf ()) - 1f;
    mouse_y = (2f*mouse_y/Var.DISPLAY.get_heightf()) - 1f;
    mouse_y *= -1f;
    
    if (mouse_x<-1 || mouse_x >1 || mouse_y < -1 || mouse_y > 1) {
      ray.x = 0;
      ray.y = 0;
      ray.z = 0;
    } else {
      Vector4f clip = new Vector4f (mouse_x, mouse_y, -1f, 1f);
      Vector4f view = new Vector4f ();
      Var.INV_PROJECTION.transform (clip, view);
      // z = -1 points the value forward and w = 0 makes it a direction, so the inverse view
      // rotates it without adding the camera position.
      view.z = -1f;
      view.w = 0f;
      
      Vector4f world = new Vector4f ();
      Var.CAMERA.get_inv_view().transform (view, world);
      ray.x = world.x;
      ray.y = world.y;
      ray.z = world.z;
      ray.normalize();
    }
    
    
  }
  
}
