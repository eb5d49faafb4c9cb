package velvinex;

import org.joml.Vector3f;

/**
 * Position, rotation and scale of anything placed in the world. The getters return the live
 * vectors; set_position copies the one it is given.
 */
public abstract class AbstractEntity
{
   private Vector3f position = new Vector3f();
   private Vector3f rotation = new Vector3f();
   private Vector3f scale = new Vector3f(1.0f);

   public abstract void update();

   // ENTITY METHODS

   public void move(float dx, float dy, float dz) { position.add(dx, dy, dz); }

   public void turn(float dx, float dy, float dz) { rotation.add(dx, dy, dz); }

   // GETS

   public Vector3f get_position() { return position; }

   public void set_position(float x, float y, float z) { position.set(x, y, z); }

   public void set_position(Vector3f position) { this.position.set(position); }

   public Vector3f get_rotation() { return rotation; }

   public void set_rotation(float x, float y, float z) { rotation.set(x, y, z); }

   public Vector3f get_scale() { return scale; }

   public void set_scale(float s) { scale.set(s); }

   public void set_scale(float x, float y, float z) { scale.set(x, y, z); }
}
