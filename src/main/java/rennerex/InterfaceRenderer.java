/*
 * Draws each Interface in the shared list as a textured quad. dawn builds the shader and points
 * its sampler at texture unit 0. day binds the quad mesh and unit 0 once, then for each element
 * binds its texture, loads its transform and draws. dusk frees the shader.
 */
package rennerex;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import privebex.Meshes;

import evririo.RendererTemplate;

public class InterfaceRenderer extends RendererTemplate {
  
  InterfaceShader shader;
  ArrayList<Interface> render_list;
  
  /**
   * The list is kept by reference, so elements the caller adds or removes show up in the next day
   * call.
   */
  public InterfaceRenderer (ArrayList<Interface> render_list) {
    this.render_list = render_list;
  }
  
  public void dawn() {
    shader = new InterfaceShader();
    shader.morning();
    shader.connect_texture_units();
    shader.evening();
  }
  
  public void morning() {
  }
  
  public void day() {
    shader.morning();
    GL30.glBindVertexArray (Meshes.gui.get_id());
    GL20.glEnableVertexAttribArray (0);
    GL13.glActiveTexture (GL13.GL_TEXTURE0);
    
    for (Interface i : render_list) {
      GL11.glBindTexture (GL11.GL_TEXTURE_2D, i.get_texture_id());
      shader.load_transform (i.get_transform());
      
      GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, Meshes.gui.get_vertex_count());
    }
    
    
    GL20.glDisableVertexAttribArray (0);
    GL30.glBindVertexArray (0);
    shader.evening();
  }
  
  public void evening() { }
  
  public void dusk() {
    shader.dusk();
  }
}
