/*
 * Fills a perspective matrix and its inverse from a field of view, near and far planes and the
 * display aspect; the two-argument form uses 70 degrees, 0.1 and 1000.
 */
package milevio;

import org.joml.Matrix4f;

import daldanor.Var;

public class Projection {
  
  private static final float  fov  = 70;
  private static final float  near = 0.1f;
  private static final float  far  = 1000f;
  
  public static void update (Matrix4f mat, Matrix4f inv) {
    update (fov, near, far, mat, inv);
  }
  
  public static void update (float fov, float near, float far, Matrix4f mat, Matrix4f inv) {
    float aspect = Var.DISPLAY.get_aspect ();
    // x_scale ends up as 1/tan(fov/2), about 1.428 for 70 degrees, and y_scale is that times the
    // aspect.
    float y_scale = (float) ((1f / Math.tan (Math.toRadians(fov/2f))) * aspect);
    float x_scale = y_scale / aspect;
    float frustrum = far - near;
    mat.identity();
    mat.m00 (x_scale);
    mat.m11 (y_scale);
    // With 0.1 and 1000, m22 is about -1.0002 and m32 about -0.2; m23 = -1 puts -z into w for the
    // perspective divide.
    mat.m22 (-((far + near) / frustrum));
    mat.m23 (-1);
    mat.m32 (-((2 * near * far) / frustrum));
    mat.m33 (0);
    mat.invert (inv);
  }
  
  
  
}
