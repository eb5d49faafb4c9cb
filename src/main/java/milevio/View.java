package milevio;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class View {
  
  private static final Vector3f unit_scale = new Vector3f (1);
  
  /**
   * inv_view places the camera in the world as Transform places an entity, unscaled; view is its
   * inverse, which takes the world into the camera's frame.
   */
  public static void update (Vector3f position, Vector3f rotation, Matrix4f view, Matrix4f inv_view) {
    Transform.update (position, rotation, unit_scale, inv_view);
    inv_view.invert (view);
  }
  
}
