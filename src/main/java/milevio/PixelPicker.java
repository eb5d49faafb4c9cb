/*
 * Builds the same world-space ray as MousePicker, but from coordinates already in the -1..1 range
 * rather than from the mouse; out-of-range input yields a zero ray.
 */
package milevio;

import org.joml.Vector3f;
import org.joml.Vector4f;

import daldanor.Var;

public class PixelPicker {
  
  private int px;
  private int py;
  private Vector3f ray = new Vector3f();
  
  public Vector3f get_ray() { return ray; }
  
  public void update (float px, float py) {
    
    if (px<-1 || px >1 || py < -1 || py > 1) {
      ray.x = 0;
      ray.y = 0;
      ray.z = 0;
    } else {
      Vector4f clip = new Vector4f (px, py, -1f, 1f);
      Vector4f view = new Vector4f ();
      Var.INV_PROJECTION.transform (clip, view);
      // As in MousePicker, w = 0 keeps the camera translation out of the direction.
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
