/*
 * Draws every Entity in a shared list with EntityShader, following the template's lifecycle: dawn
 * creates the shader, day draws, and dusk releases it. The list is held by reference, so entities
 * the owner adds or removes show up on the next day call.
 */
package velvinex;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import daldanor.Const;
import daldanor.Var;
import daldanor.VarAnim;

import privebex.Mesh;

import evririo.RendererTemplate;

public class EntityRenderer extends RendererTemplate
{
   EntityShader shader;
   ArrayList<Entity> render_list;

   public EntityRenderer(ArrayList<Entity> render_list)
   {
      this.render_list = render_list;
   }

   public void dawn()
   {
      shader = new EntityShader();
   }

   public void morning() { }

   /**
    * Projection, clear color and density are the same for all entities, so they are loaded once
    * per frame; per-entity values follow in the loop.
    */
   public void day()
   {
      shader.morning();

      shader.load_projection(Var.PROJECTION);
      shader.load_clear(Const.CLEAR_RGB);
      shader.load_density(VarAnim.density, VarAnim.min_density);

      for (Entity e : render_list)
      {
         Mesh m = e.get_mesh();

         // Only attribute 0 is fed, the slot EntityShader binds to position. It is enabled and
         // disabled around each draw.
         GL30.glBindVertexArray(m.get_id());
         GL20.glEnableVertexAttribArray(0);

         // Flashing applies only from difficulty 1 upward and only to flasher entities; all others
         // get a neutral 1.
         shader.load_flash(VarAnim.difficulty >= 1.0f && e.is_flasher() ? VarAnim.flash : 1.0f);
         shader.load_color(e.get_base_color());
         shader.load_blend(e.get_blend());
         shader.load_orientation(e.get_orientation());
         shader.load_transform(e.get_transform());

         shader.load_view(Var.CAMERA.get_view());
         GL11.glDrawArrays(m.get_draw_type(), 0, m.get_vertex_count());

         GL20.glDisableVertexAttribArray(0);
         GL30.glBindVertexArray(0);
      }

      shader.evening();
   }
   
   public void evening() { }

   public void dusk()
   {
      shader.dusk();
   }
}
