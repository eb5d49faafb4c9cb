/*
 * Places an enemy on the outside of the terrain circle at a fixed angle, with its radial size
 * (scale x) equal to a health value that grows while the terrain is active. Each update runs
 * health_logic, moves the target to the terrain radius plus its scale, rebuilds the transform, and
 * recomputes four world-space square corners. collide_with tests points against the two triangles
 * those corners form. Callers drive the fire timer and the shrink, turn and kill flags through the
 * public methods.
 */
package velvinex;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import daldanor.Const;
import daldanor.Var;
import daldanor.VarAnim;

import privebex.Mesh;

import jalsaren.Terrain;

public class Target extends Entity
{
   // triangle model
   private float x1, x2, x3, x4;
   private float y1, y2, y3, y4;
   /**
    * Signed area of the first triangle, used by inside_triangle as the denominator for both
    * halves. An affine transform keeps the two halves of the square equal in area and sign.
    */
   private float area;
   private Vector4f b1 = new Vector4f();
   private Vector4f b2 = new Vector4f();
   private Vector4f b3 = new Vector4f();
   private Vector4f b4 = new Vector4f();

   // set by kill()
   private boolean killed = false;

   // health is determined by it's growing scale factor
   private float health = 0.0001f;

   // angle of "position"
   private float angle = 0.0f;

   // type corresponds to terrain color
   private int type;

   // fire rate
   private float fire_delay = 0.0f;
   private float fire_counter = 0.0f;

   // is originially set from "position"
   private Vector2f x_axis = new Vector2f();

   // for position
   private Terrain terrain = null;

   private boolean shrink_transition = false;
   private boolean turn_transition = false;

   private float peak_scale_shrink_transition = 0.0f;

   // growth rate
   private float growth;
   /**
    * max_growth starts equal to min_growth, so every target grows at 0.01 until other code raises
    * it.
    */
   public static float min_growth = 0.01f;
   public static float max_growth = min_growth;
   private static float neg_growth = -0.01f;

   public Target(Mesh mesh, int type, float angle, Vector3f position, Terrain t)
   {
      super(mesh);

      set_base_color(Const.terrain_colors[type]);
      set_position(position);
      this.angle = angle;
      this.type = type;
      reset_fire_counter();

      // Computed once from the spawn position; it points from the target toward the origin.
      x_axis.x = -position.x;
      x_axis.y = -position.y;
      x_axis.normalize();

      flasher = true;

      orientation = t.get_orientation();

      terrain = t;

      // From difficulty 1 every target takes the fastest growth; below that, the rate is uniform
      // in [min_growth, max_growth).
      if (VarAnim.difficulty >= 1.0f)
         growth = max_growth;
      else
         growth = Const.random.nextFloat() * (max_growth - min_growth) + min_growth;
   }

   // place to the placement in the sphere
   @Override public void update()
   {
      float radius = 0.0f;
      if (terrain != null)
      {
         radius = terrain.get_scale().x;

         health_logic();

         // Offsets the target outward by its scale x as just updated by health_logic.
         radius += get_scale().x;
         set_position((float)Math.cos(angle)*radius, (float)Math.sin(angle)*radius, 0.0f);

         set_blend(terrain.get_comp_blend());
      }
      
      super.update();
      triangle_vals();
   }

   private void health_logic()
   {
      // A killed target has its health pinned just below zero on every update, while its scale is
      // left unchanged.
      if (killed)
      {
         health = -0.001f;
      }
      else if (!shrink_transition && !turn_transition)
      {
         // At 60 frames per second, the default growth of 0.01 adds 0.01 per frame, or 0.6 per
         // second. An inactive terrain shrinks it at the same rate.
         health += (terrain.is_active() ? growth : neg_growth) * 60.0f * Var.INPUT.df();
         set_scale(health, 1.0f, 1.0f);
      }
      else if (shrink_transition)
      {
         // This branch comes after the idle case, so shrinking applies even during a turn
         // transition. It removes the peak scale linearly over one unit of total frame time. A
         // turn transition alone freezes both health and scale.
         set_scale(get_scale().x - (peak_scale_shrink_transition * Var.INPUT.df()), 1.0f, 1.0f);
      }
   }

   private void triangle_vals()
   {
      // Corners of the square from -1 to 1, so b1-b2-b3 and b2-b4-b3 are its two halves sharing
      // the b2-b3 diagonal.
      float s = 1.0f;
      b1.set(-s, -s, 0.0f, 1.0f).mul(get_transform(), b1);
      b2.set(-s, s, 0.0f, 1.0f).mul(get_transform(), b2);
      b3.set(s, -s, 0.0f, 1.0f).mul(get_transform(), b3);
      b4.set(s, s, 0.0f, 1.0f).mul(get_transform(), b4);

      x1 = b1.x; x2 = b2.x; x3 = b3.x; x4 = b4.x;
      y1 = b1.y; y2 = b2.y; y3 = b3.y; y4 = b4.y;

      area = area(x1, x2, x3,
                  y1, y2, y3);
   }

   private float area(float x1, float x2, float x3,
                      float y1, float y2, float y3)
   {
      // Half the cross product of two edges. For example, the local corners (-1,-1), (-1,1),
      // (1,-1) give -2; the sign follows the winding.
      return 0.5f * (-y2*x3 + y1*(-x2 + x3) + x1*(y2 - y3) + x2*y3);
   }

   public float get_health() { return health; }

   public void increase_health(float h)
   {
      health += h;
   }

   public boolean collide_with(Vector3f p)
   {
      return inside_triangle(p.x, p.y, x1, x2, x3, y1, y2, y3) ||
             inside_triangle(p.x, p.y, x2, x4, x3, y2, y4, y3);
   }

   private boolean inside_triangle(float x, float y, float x1, float x2, float x3, float y1, float y2, float y3)
   {
      // s and t are barycentric coordinates, and dividing by twice the signed area makes them
      // independent of winding. The point is inside or on an edge when s, t and 1-s-t are all
      // non-negative.
      float s = 1.0f/(2.0f*area) * (y1*x3 - x1*y3 + (y3-y1)*x + (x1-x3)*y);
      float t = 1.0f/(2.0f*area) * (x1*y2 - y1*x2 + (y1-y2)*x + (x2-x1)*y);
      return (s >= 0.0f && t >= 0.0f && 1-s-t >= 0.0f);
   }

   // GETS

   // how long between firing
   public float get_fire_delay() { return fire_delay; }

   // timer accumulating from zero to fire_delay
   public float get_fire_counter() { return fire_counter; }

   // vector from target toward center of planet (origin)
   // normalized
   public Vector2f get_x_axis() { return x_axis; }


   public int get_type() { return type; }

   public void reset_fire_counter()
   {
      fire_counter = 0.0f;

      // between 1 and 5
      fire_delay = Const.random.nextFloat() * 4.0f + 1.0f;
   }

   public void inc_fire_counter(float dt) { fire_counter += dt; }

   // the "position"
   public float get_angle() { return angle; }

   public void init_shrink_transition()
   {
      shrink_transition = true;
      // Records the current scale x so that health_logic shrinks it linearly from this peak.
      peak_scale_shrink_transition = get_scale().x;
   }

   public void reset_shrink_transition()
   {
      shrink_transition = false;
      peak_scale_shrink_transition = 0.0f;
   }

   public void init_turn_transition() { turn_transition = true; }

   public void reset_turn_transition() { turn_transition = false; }

   public void kill() { killed = true; }

   public boolean is_killed() { return killed; }
}
