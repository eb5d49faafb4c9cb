/*
 * Moves the player around the inside of the terrain circle. Each update reads keys into a speed,
 * integrates it with damping into an angle, and places the player at a radius derived from the
 * terrain and its own scale. Health, kill count and a large-bullet request are kept here for other
 * code to read and reset. bind_terrain must be called before update, which reads the terrain's
 * scale.
 */
package velvinex;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_A;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_D;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT;

import daldanor.Const;
import daldanor.Var;

import pkg_ixe.Ixe;

import privebex.Mesh;

import jalsaren.Terrain;

public class Player extends Entity
{
   // Initial health and refence for health
   private double base_health = 10.0;
   private double health = base_health;

   private Terrain terrain;
   private Camera camera;

   // Initial angle player starts from on terrain
   private float base_angle = (float)Math.PI/2.0f;
   private float angle = base_angle;
   private float angular_speed = 0.0f;
   private float max_speed = 100.0f;

   // Did the player hit keys to move?
   private boolean player_moved = false;

   private float player_speed = 0.0f;

   private boolean large_bullet = false;

   private int kill_count = 0;

   public Player(Mesh mesh)
   {
      super(mesh);
      set_base_color(Const.player_color);
      set_scale(0.5f);
   }

   // ENTITY METHODS

   public void bind_camera(Camera camera)
   {
      this.camera = camera;
   }

   public void bind_terrain(Terrain terrain)
   {
      this.terrain = terrain;
   }

   // handle the player motion, etc.
   @Override public void update()
   {
      input();
      gravity();

      float t_scale = terrain.get_scale().x;
      // The player's effective radius grows with the terrain's size. The distance from the center
      // is t_scale minus p_scale, and the negative scale below places the player opposite the
      // angle. For example, t_scale 20, a scale of 0.5 and a t_scale/MAX_REACH ratio of 1 give
      // p_scale 1, so the player sits 19 units out. A terrain smaller than p_scale puts the player
      // at the origin.
      float p_scale = get_scale().x + (get_scale().x * (terrain.get_scale().x/Const.MAX_REACH));

      float scale = -t_scale + p_scale;
      if (t_scale < p_scale)
         scale = 0.0f;

      set_position((float)(Math.cos(angle)*scale), (float)(Math.sin(angle)*scale), 0.0f);

      // this will step transform
      super.update();
   }

   // Handle some gravity-like physics
   private void gravity()
   {
      // Speed builds up over frame time, but it is added to the angle once per update and damped
      // by 0.9 per update. Holding left at 60 frames per second converges to about 0.12 radians
      // per update, since s = 0.9(s + 0.8/60). The remainder keeps its sign, so the angle stays
      // within (-pi2f, pi2f).
      angular_speed += player_speed * Var.INPUT.df();
      angular_speed = Ixe.clamp(angular_speed, -max_speed, max_speed);
      angle += angular_speed;
      angle %= Const.pi2f;
      angular_speed *= 0.9f;
   }

   // Input is only for left and right motion
   // Also large bullet on right mouse button
   private void input()
   {
      float speed_mod = 0.8f;

      // Holding both directions cancels to zero speed while still counting as moved.
      player_moved = false;
      player_speed = 0.0f;
      
      if (Var.INPUT.key_down(GLFW_KEY_RIGHT) || Var.INPUT.key_down(GLFW_KEY_D))
      {
         player_speed -= speed_mod;
         player_moved = true;
      }

      if (Var.INPUT.key_down(GLFW_KEY_LEFT) || Var.INPUT.key_down(GLFW_KEY_A))
      {
         player_speed += speed_mod;
         player_moved = true;
      }

      // Only sets the flag; it stays true until set_large_bullet clears it.
      if (Var.INPUT.button_pressed(GLFW_MOUSE_BUTTON_RIGHT))
         large_bullet = true;
   }

   // GETS

   public double get_health() { return health; }

   // increases/decreases the players health
   public void increase_health(float health)
   {
      this.health += health;
   }

   /**
    * Also returns the player to base_angle at rest, so set_base_angle only takes effect here.
    */
   public void reset_health()
   {
      health = base_health;
      angle = base_angle;
      angular_speed = 0.0f;
   }

   public boolean is_large_bullet() { return large_bullet; }

   public void set_large_bullet(boolean large_bullet) { this.large_bullet = large_bullet; }

   public void set_base_angle(float angle) { base_angle = angle; }

   public void kill_inc() { kill_count += 1; }

   public int get_kill_count() { return kill_count; }

   public void clear_kill_count() { kill_count = 0; }
}
