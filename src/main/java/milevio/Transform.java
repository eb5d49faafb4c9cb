package milevio;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Builds placement matrices: translation, then rotation about x, y and z, then scale.
 */
public class Transform {
  
  public static void update (Vector3f position, Vector3f rotation, Vector3f scale, Matrix4f dest) {
    dest.identity()
      .translate (position)
      .rotateX (rotation.x)
      .rotateY (rotation.y)
      .rotateZ (rotation.z)
      .scale (scale);
  }
  
  public static void update (Vector2f position, Vector2f scale, Matrix4f dest) {
    update (position.x, position.y, scale.x, scale.y, dest);
  }
  
  /**
   * A flat quad on the screen plane.
   */
  public static void update (float px, float py, float sx, float sy, Matrix4f dest) {
    dest.identity().translate (px, py, 0).scale (sx, sy, 1);
  }
  
}
