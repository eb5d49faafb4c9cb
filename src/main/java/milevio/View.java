package milevio;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class View {
  
  /**
   * inv_view places the camera in the world; view is its inverse, which takes the world into the
   * camera's frame.
   */
  public static void update (Vector3f position, Vector3f rotation, Matrix4f view, Matrix4f inv_view) {
    inv_view.identity()
      .translate (position)
      .rotateX (rotation.x)
      .rotateY (rotation.y)
      .rotateZ (rotation.z);
    inv_view.invert (view);
  }
  
}
