/*
 * Interface shader built from interface.vs and interface.fs, with attribute 0 named position and
 * uniforms transform and tex.
 */
package rennerex;

import org.joml.Matrix4f;

import evririo.ShaderTemplate;

public class InterfaceShader extends ShaderTemplate {
  
  private int location_transform;
  private int location_texture;
  
  public InterfaceShader() {
    super ("interface");
  }
  
  public void connect_texture_units() {
    // Loads 0 into tex, the unit InterfaceRenderer activates; the program must be current, as it
    // is in InterfaceRenderer.dawn.
    load (location_texture, 0f);
  }
  
  
  
  protected void binds() {
    super.bind (0, "position");
  }
  
  protected void locations() {
    location_transform = super.location ("transform");
    location_texture = super.location ("tex");
  }
  
  public void load_transform (Matrix4f x) { load (location_transform, x); }
  
}
