/*
 * Wraps the "player" shader program with only transform, view and projection uniforms; attribute 0
 * is bound to position to match the slot PlayerRenderer enables.
 */
package velvinex;

import org.joml.Matrix4f;

import evririo.ShaderTemplate;

public class PlayerShader extends ShaderTemplate
{
   private int location_transform;
   private int location_view;
   private int location_projection;

   public PlayerShader()
   {
      super("player");
   }

   protected void binds()
   {
      super.bind(0, "position");
   }

   protected void locations()
   {
      location_transform = super.location("transform");
      location_view = super.location("view");
      location_projection = super.location("projection");
   }

   // LOADERS

   public void load_transform(Matrix4f m) { super.load(location_transform, m); }

   public void load_view(Matrix4f m) { super.load(location_view, m); }

   public void load_projection(Matrix4f m) { super.load(location_projection, m); }
}
