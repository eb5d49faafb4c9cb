/*
 * Draws only the global player with PlayerShader, using the same lifecycle as the entity renderer.
 * dawn creates the shader, day uploads projection, transform and camera view and draws the
 * player's mesh, and dusk releases the shader.
 */
package velvinex;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import daldanor.Var;

import privebex.Mesh;

import evririo.RendererTemplate;

public class PlayerRenderer extends RendererTemplate
{
   PlayerShader shader;

   public void dawn()
   {
      shader = new PlayerShader();
   }

   public void morning() { }

   public void day()
   {
      shader.morning();

      shader.load_projection(Var.PROJECTION);

      Mesh m = Var.PLAYER.get_mesh();
      GL30.glBindVertexArray(m.get_id());
      GL20.glEnableVertexAttribArray(0);

      shader.load_transform(Var.PLAYER.get_transform());
      shader.load_view(Var.CAMERA.get_view());
      GL11.glDrawArrays(m.get_draw_type(), 0, m.get_vertex_count());

      GL20.glDisableVertexAttribArray(0);
      GL30.glBindVertexArray(0);

      shader.evening();
   }
   
   public void evening() { }

   public void dusk()
   {
      shader.dusk();
   }
}
