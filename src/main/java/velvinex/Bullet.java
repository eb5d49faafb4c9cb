/*
 * Moves a triangular projectile in a straight line each update, grows or shrinks its scale
 * depending on whether the player fired it, and spins it once it is deactivated. After every
 * update it recomputes three world-space triangle corners from the transform, which the
 * bullet-to-bullet test compares. Circle tests and rebound use only position and scale x. Callers
 * construct it, call update each frame, and may call rebound against a terrain or deactivate it.
 */
package velvinex;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import daldanor.Const;
import daldanor.Var;

import privebex.Mesh;

import jalsaren.Terrain;
import jalsaren.TerrainManager;

public class Bullet extends Entity
{
   /**
    * Triangle corners in world space, rewritten by triangle_vals after each update; they stay zero
    * until the first update runs.
    */
   private Vector4f p1 = new Vector4f();
   private Vector4f p2 = new Vector4f();
   private Vector4f p3 = new Vector4f();
   private Vector3f direction = new Vector3f();

   private int type;

   private boolean large = false;
   private boolean max_large = false;
   private boolean active = true;

   private boolean scale_off = false;

   /**
    * Multiplier on the spin applied in each update after deactivation; one value shared by all
    * bullets.
    */
   private static float death_circles = 1.0f;

   public Bullet(Mesh mesh, Vector3f origin, Vector2f direction, int type)
   {
      super(mesh);
      _Bullet(origin, direction, type);
   }

   public Bullet(Mesh mesh, Vector3f origin, Vector2f direction, int type, boolean large)
   {
      super(mesh);
      _Bullet(origin, direction, type);
      this.large = large;
   }

   /**
    * Shared constructor body. A type of -1 marks a player bullet drawn in the player color; any
    * other value indexes Const.terrain_colors and makes the bullet a flasher. The orientation is
    * copied from the terrain that is current at creation. super.update builds the transform so the
    * bullet can be drawn before its own first update.
    */
   private void _Bullet(Vector3f origin, Vector2f direction, int type)
   {
      this.type = type;
      if (type >= 0) flasher = true;

      set_scale(0.5f);
      if (type == -1)
         set_base_color(Const.player_color);
      else
         set_base_color(Const.terrain_colors[type]);
      set_position(origin);
      this.direction.set(direction.x, direction.y, 0.0f);
      // Normalized so each update moves exactly speed units, whatever the length of the vector
      // passed in.
      this.direction.normalize();
      set_rotation(0.0f, 0.0f, (float)Math.atan2(-direction.y, -direction.x));

      orientation = TerrainManager.get_current().get_orientation();

      super.update();
   }

   @Override public void update()
   {
      float speed = 10.0f * Var.INPUT.df();
      // Frames elapsed at 60 per second; a scale factor raised to it changes the same per second
      // at any frame rate.
      float scale_speed = Var.INPUT.df() * 60.0f;

      move(speed * direction.x, speed * direction.y, 0.0f);

      if (type == -1)
      {
         if (large)
         {
            if (!max_large)
            {
               // Grows 4% per 60th of a second. At 60 frames per second, 0.5 × 1.04^77 ≈ 10.2
               // passes the cap on the 77th frame, is clamped to 10, and growth stops for good.
               set_scale(get_scale().x * (float)Math.pow(1.04f, scale_speed));

               if (get_scale().x > 10.0f)
               {
                  set_scale(10.0f);
                  max_large = true;
               }
            }
         }
         else
         {
            // Small player bullets shrink 2% per 60th of a second, with no lower bound here.
            set_scale(get_scale().x * (float)Math.pow(0.98f, scale_speed));
         }
      }
      else
      {
         // Enemy bullets keep their scale until deactivate reports a player hit, then shrink 4%
         // per 60th of a second.
         if (scale_off) set_scale(get_scale().x * (float)Math.pow(0.96f, scale_speed));
      }

      if (!active) turn(0.0f, 0.0f, (float)(Const.pi2 * death_circles * Var.INPUT.df()));

      // The transform must be rebuilt before triangle_vals, which reads it.
      super.update();
      triangle_vals();
   }

   private void triangle_vals()
   {
      // The corners lie on the unit circle a third of Const.pi2 apart, each shifted by a twelfth;
      // x takes the sine, so angles are measured from the y axis.
      double da = Const.pi2 / 3.0;
      double offset = Const.pi2 / 12.0;
      p1.set((float)(Math.sin(da*0.0 + offset)), (float)(Math.cos(da*0.0 + offset)), 0.0f, 1.0f).mul(get_transform(), p1);
      p2.set((float)(Math.sin(da*2.0 + offset)), (float)(Math.cos(da*2.0 + offset)), 0.0f, 1.0f).mul(get_transform(), p2);
      p3.set((float)(Math.sin(da*1.0 + offset)), (float)(Math.cos(da*1.0 + offset)), 0.0f, 1.0f).mul(get_transform(), p3);
   }

   /**
    * Keeps the bullet inside the terrain circle centered at the origin, with radius equal to the
    * terrain's scale x. A bullet farther out is pulled back onto the circle along its own ray, and
    * its direction is reflected about the inward normal. For example, at (6, 8) with a radius of 5
    * it moves to (3, 4). The rotation is recomputed from the reflected direction the same way as
    * at creation.
    */
   public void rebound(Terrain t)
   {
      float b_rad = get_position().length();
      float t_rad = t.get_scale().x;
      if (-t_rad > b_rad || t_rad < b_rad)
      {
         Vector3f circle_edge = new Vector3f(get_position());
         circle_edge.normalize();
         set_position(circle_edge.x * t_rad, circle_edge.y * t_rad, circle_edge.z * t_rad);
         direction.reflect(-circle_edge.x, -circle_edge.y, -circle_edge.z);
         set_rotation(0.0f, 0.0f, (float)Math.atan2(-direction.y, -direction.x));
      }
   }

   /**
    * Circle overlap in the xy plane, using this bullet's scale x as its radius; z is ignored.
    */
   public boolean collide_with(Vector3f position, float r)
   {
      float x = position.x - get_position().x;
      float y = position.y - get_position().y;
      float dist = (float)Math.sqrt(x*x + y*y);
      return dist < get_scale().x + r;
   }

   /**
    * Returns true when one edge of b2's triangle has all three corners of b1 on its outer side,
    * which means the triangles are separated. sa to sc and ta to tc are unnormalized barycentric
    * coordinates of b1's corners relative to b2, and D is twice b2's signed area. The sign of D
    * picks which comparisons mean outside, so either winding works.
    */
   private boolean cross2(Bullet b1, Bullet b2) {
      float dXa = b1.p1.x - b2.p3.x;
      float dYa = b1.p1.y - b2.p3.y;
      float dXb = b1.p2.x - b2.p3.x;
      float dYb = b1.p2.y - b2.p3.y;
      float dXc = b1.p3.x - b2.p3.x;
      float dYc = b1.p3.y - b2.p3.y;
      float dX21 = b2.p3.x - b2.p2.x;
      float dY12 = b2.p2.y - b2.p3.y;
      float D = dY12*(b2.p1.x - b2.p3.x) + dX21*(b2.p1.y - b2.p3.y);
      float sa = dY12*dXa + dX21*dYa;
      float sb = dY12*dXb + dX21*dYb;
      float sc = dY12*dXc + dX21*dYc;
      float ta = (b2.p3.y - b2.p1.y)*dXa + (b2.p1.x - b2.p3.x)*dYa;
      float tb = (b2.p3.y - b2.p1.y)*dXb + (b2.p1.x - b2.p3.x)*dYb;
      float tc = (b2.p3.y - b2.p1.y)*dXc + (b2.p1.x - b2.p3.x)*dYc;

      if (D < 0)
         return ((sa >= 0 && sb >= 0 && sc >= 0) || (ta >= 0 && tb >= 0 && tc >= 0) || (sa+ta <= D && sb+tb <= D && sc+tc <= D));
      else
         return ((sa <= 0 && sb <= 0 && sc <= 0) || (ta <= 0 && tb <= 0 && tc <= 0) || (sa+ta >= D && sb+tb >= D && sc+tc >= D));
   }

   /**
    * The triangles overlap only when neither is separated from the other by one of its own edges,
    * so cross2 is tried in both orders.
    */
   public boolean collide_with(Bullet b)
   {
      return (!cross2(this, b) && !cross2(b, this));
   }

   public boolean is_large()
   {
      return large;
   }

   /**
    * Marks the bullet inactive, which starts its spin in update. Without a player hit it flies off
    * in a random direction, each component drawn from [-1, 1) before normalizing. With a player
    * hit it keeps its course, and non-player bullets begin shrinking.
    */
   public void deactivate(boolean player_hit)
   {
      active = false;

      if (!player_hit)
      {
         direction.set(Const.random.nextFloat() * 2.0f - 1.0f, Const.random.nextFloat() * 2.0f - 1.0f, 0.0f);
         direction.normalize();
      }
      else
      {
         scale_off = true;
      }
   }
}
