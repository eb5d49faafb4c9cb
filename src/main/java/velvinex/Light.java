/*
 * Holds a light's direction and color as the very vectors passed in. move shifts the direction in
 * place, which also changes the caller's vector.
 */
package velvinex;

import org.joml.Vector3f;

public class Light
{
   private Vector3f direction;
   private Vector3f color;

   public Light(Vector3f direction, Vector3f color)
   {
      this.direction = direction;
      this.color = color;
   }

   // ENTITY METHODS

   public void move(float x, float y, float z)
   {
      direction.x += x;
      direction.y += y;
      direction.z += z;
   }

   // GETS

   public Vector3f get_direction() { return direction; }

   public Vector3f get_color() { return color; }
}
