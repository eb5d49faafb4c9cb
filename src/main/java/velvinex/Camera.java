/*
 * Follows the player along one axis chosen by the current terrain's orientation, and rebuilds the
 * view matrix and its inverse each update for renderers to read through the getters.
 */
package velvinex;

import org.joml.Matrix4f;

import daldanor.Var;

import milevio.View;

import jalsaren.TerrainManager;

public class Camera extends AbstractEntity
{
   private Matrix4f view = new Matrix4f();
   private Matrix4f inv_view = new Matrix4f();

   private void input()
   {
   }

   @Override public void update()
   {
      input();

      float x = 0.0f;
      float y = 0.0f;
      // Even orientations track the player's x, odd ones its y; the other coordinate stays 0.
      // Displays wider than aspect 2 put the camera at z 80 instead of 40.
      if (TerrainManager.get_current().get_orientation() % 2 == 0)
         x = Var.PLAYER.get_position().x;
      else
         y = Var.PLAYER.get_position().y;
      set_position(x, y, Var.DISPLAY.get_aspect() > 2.0f ? 80.0f : 40.0f);

      View.update(get_position(), get_rotation(), view, inv_view);
   }

   // GETS

   public Matrix4f get_view() { return view; }
   
   public Matrix4f get_inv_view() { return inv_view; }
}
