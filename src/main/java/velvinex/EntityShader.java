/*
 * Wraps the "entity" shader program. It binds vertex attribute 0 to position, caches each uniform
 * location once, and exposes typed loaders that EntityRenderer calls while the program is in use.
 * The location fields hold 0 until locations runs, so the loaders only reach the intended uniforms
 * after it has run.
 */
package velvinex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import evririo.ShaderTemplate;

public class EntityShader extends ShaderTemplate
{
   private int location_transform;
   private int location_view;
   private int location_projection;

   private int location_color;
   private int location_clear;
   private int location_orientation;
   private int location_blend;
   private int location_flash;

   private int location_density;
   private int location_min_density;

   public EntityShader()
   {
      super("entity");
   }

   /**
    * Attribute 0 must match the slot EntityRenderer enables for each mesh.
    */
   protected void binds()
   {
      super.bind(0, "position");
   }

   protected void locations()
   {
      location_transform = super.location("transform");
      location_view = super.location("view");
      location_projection = super.location("projection");
      location_color = super.location("color");
      location_blend = super.location("blend");
      location_clear = super.location("clear");
      location_flash = super.location("flash");
      location_density = super.location("density");
      location_min_density = super.location("min_density");
      location_orientation = super.location("orientation");
   }

   // LOADERS

   public void load_transform(Matrix4f m) { super.load(location_transform, m); }

   public void load_view(Matrix4f m) { super.load(location_view, m); }

   public void load_projection(Matrix4f m) { super.load(location_projection, m); }

   public void load_color(Vector3f color) { super.load(location_color, color); }

   public void load_clear(Vector3f clear) { super.load(location_clear, clear); }

   public void load_blend(float blend) { super.load(location_blend, blend); }

   public void load_flash(float flash) { super.load(location_flash, flash); }

   public void load_density(float density, float min_density)
   {
      super.load(location_density, density);
      super.load(location_min_density, min_density);
   }

   /**
    * Maps the four orientation indices to unit 2D directions: 0 → (1, 0), 1 → (0, 1), 2 → (-1, 0),
    * 3 → (0, -1). Any other value loads nothing, so the uniform keeps whatever the previous entity
    * set.
    */
   public void load_orientation(byte orientation)
   {
      switch(orientation)
      {
         case 0:
            super.load(location_orientation, 1.0f, 0.0f);
            break;
         case 1:
            super.load(location_orientation, 0.0f, 1.0f);
            break;
         case 2:
            super.load(location_orientation, -1.0f, 0.0f);
            break;
         case 3:
            super.load(location_orientation, 0.0f, -1.0f);
            break;
         default:
            break;
      }
   }
}
