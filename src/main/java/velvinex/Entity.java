/*
 * Base class for drawn objects. It holds a mesh, a color, a blend value and the flags that
 * EntityRenderer uploads, plus a transform matrix rebuilt from position, rotation and scale.
 * Subclasses change those values in their own update and then call super.update, so the matrix is
 * current before drawing or collision checks read it.
 */
package velvinex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import milevio.Transform;

import privebex.Mesh;

public class Entity extends AbstractEntity
{
   private Mesh mesh;
   private Matrix4f transform = new Matrix4f();

   private Vector3f base_color = new Vector3f();
   private float blend = 1.0f;

   // whether the renderer applies the flash value to this entity
   protected boolean flasher = false;

   // orientation index (0-3), loaded into the shader as a unit direction
   protected byte orientation = 0;

   public Entity(Mesh mesh)
   {
      this.mesh = mesh;
      set_position(0.0f, 0.0f, 0.0f);
      set_rotation(0.0f, 0.0f, 0.0f);
   }

   public void set_blend(float blend) { this.blend = blend; }

   /**
    * Writes into the held matrix rather than allocating a new one, so references from
    * get_transform stay valid and see later updates.
    */
   public void step_transform()
   {
      Transform.update(get_position(), get_rotation(), get_scale(), transform);
   }

   @Override public void update()
   {
      step_transform();
   }

   // GETS

   public Matrix4f get_transform() { return transform; }

   public Mesh get_mesh() { return mesh; }

   public Vector3f get_base_color() { return base_color; }

   public void set_base_color(float r, float g, float b) { base_color.x = r; base_color.y = g; base_color.z = b; }

   /**
    * Copies the components, so later changes to the caller's vector do not affect this entity.
    */
   public void set_base_color(Vector3f color) { base_color.x = color.x; base_color.y = color.y; base_color.z = color.z; }

   public float get_blend() { return blend; }

   public boolean is_flasher() { return flasher; }

   public byte get_orientation() { return orientation; }

   public void set_orientation(byte orientation) { this.orientation = orientation; }
}
