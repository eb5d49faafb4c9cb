/*
 * Holds one interface element's texture id and the matrix that Transform.update computes from a
 * position and two scales; InterfaceRenderer reads both when drawing.
 */
package rennerex;

import org.joml.Matrix4f;
import org.joml.Vector2f;

import daldanor.Var;

import milevio.Transform;

public class Interface {
  
  private Matrix4f transform = new Matrix4f();
  
  private int texture_id;
  
  public Interface (Vector2f pos, Vector2f scale, int texture_id) {
    this.texture_id = texture_id;
    Transform.update(pos, scale, transform);
  }
  
  public Interface (int texture_id) {
    this.texture_id = texture_id;
    Transform.update (0, 0, 0, 0, transform);
  }
  
  public void transform (float px, float py) {
    // The one- and three-argument scale forms multiply the second scale by the display aspect; for
    // example, s 0.5 at aspect 1.5 gives 0.5 and 0.75.
    Transform.update (px, py, 1, Var.DISPLAY.get_aspect(), transform);
  }
  public void transform (float px, float py, float s) {
    Transform.update (px, py, s, s*Var.DISPLAY.get_aspect(), transform);
  }
  public void transform (float px, float py, float sx, float sy) {
    Transform.update (px, py, sx, sy, transform);
  }
  
  public Matrix4f get_transform() { return transform; }
  
  public int get_texture_id() { return texture_id; }
  
}
