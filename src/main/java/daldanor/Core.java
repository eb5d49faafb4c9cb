/*
 * Per-frame game logic: MetaCore calls start() once, then run() every frame. Each frame picks one
 * state by flags, in priority order: the game-over spin, the switch to the next terrain once a
 * fall has ended, the fall animation, or normal play. Normal play fires player and target bullets,
 * moves and collides them, applies lasting hits both ways and prunes spent bullets, which are held
 * in incoming, outgoing and deactivated lists. At the end of every frame, paused or not, the
 * shared update and render lists in Dyn are rebuilt from the player and the three bullet lists.
 */
package daldanor;

import java.util.ArrayList;
import java.util.Iterator;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import velvinex.Bullet;
import velvinex.Camera;
import velvinex.Entity;
import velvinex.Hit;
import velvinex.Player;
import velvinex.Target;

import rennerex.Interface;

import pkg_ixe.Ixe;

import privebex.Meshes;

import jalsaren.Terrain;
import jalsaren.TerrainManager;

public class Core {

	/**
	 * Reassigned from the current terrain every play frame, before any shooting or collision
	 * method reads it.
	 */
	ArrayList<Target> active_targets = new ArrayList<Target>();

	/**
	 * Incoming target shots, the player's outgoing shots, and deactivated bullets that are still
	 * updated and drawn until they leave visible_range.
	 */
	ArrayList<Bullet> bullets_in  = new ArrayList<Bullet>();
	ArrayList<Bullet> bullets_out = new ArrayList<Bullet>();
	ArrayList<Bullet> bullets_off = new ArrayList<Bullet>();

	/**
	 * Lasting hits on the player and on targets; each stays listed, dealing damage every frame,
	 * until end_time() reports it is over.
	 */
	ArrayList<Hit> hits_in  = new ArrayList<Hit>();
	ArrayList<Hit> hits_out = new ArrayList<Hit>();

	/**
	 * Seconds between player shots; the counter gathers frame time and a shot fires once it
	 * reaches the delay.
	 */
	float player_fire_delay = 0.05f;
	float player_fire_counter = 0.0f;

	/**
	 * transitioning marks the fall in progress, transitioned that the fall reached the edge so the
	 * next frame switches terrain, and post_transition the first play frame after start or a
	 * switch.
	 */
	boolean transitioning = false;
	boolean transitioned = false;
	boolean post_transition = true;
	boolean game_overing = false;
	boolean game_over = false;
	boolean paused = false;

	/**
	 * Range passed to Ixe.within when culling bullets.
	 */
	private float visible_range = 100;
	/**
	 * Camera roll built up during the game-over spin, in radians.
	 */
	private float game_over_angle = 0.0f;

	private float	damage_range = 0.5f;
	private float	damage_coef = 2.0f;

	/**
	 * Value Target.max_growth reaches when difficulty is 1.
	 */
	private float	max_base_damage = 0.5f;

	//Side of the terrain the player falls off towards (0..3)
	private byte fall_orientation;

	/**
	 * Needs the display, texture loader and TerrainManager set up first, since it binds the player
	 * to the current terrain and loads the crosshair texture.
	 */
	public void start() {

		Var.CAMERA = new Camera();
		Var.PLAYER = new Player(Meshes.circle);
		Var.PLAYER.bind_camera(Var.CAMERA);
		Var.PLAYER.bind_terrain(TerrainManager.get_current());
		Var.PLAYER.update();

		Var.CAMERA.set_position(0,0,10);
		Var.CROSSHAIR = new Interface(Var.TEX_LOADER.load("crosshair1"));
		Dyn.INTERFACE_RENDER_LIST.add(Var.CROSSHAIR);

	}

	public void run() {

		//Toggles pause
		if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_SPACE))
		{
			// Pausing skips all game logic below, but the entity lists at the end are still
			// rebuilt.
			paused = !paused;
			Var.INPUT.set_paused(paused);
			TerrainManager.set_paused(paused);
		}

		if(!paused)
		{
			if(game_overing)
			{
				// Undoes last frame's roll before applying the new total. The angle grows by one
				// full turn per second of frame time; at df 0.016 it adds about 0.1 rad, so the
				// spin lasts about 63 frames.
				Var.CAMERA.turn(0,0,-game_over_angle);
				game_over_angle += Const.pi2 * Var.INPUT.df();
				Var.CAMERA.turn(0,0,game_over_angle);
				if(game_over_angle >= Const.pi2)
				{
					game_over_angle = 0.0f;
					game_overing = false;
					game_over = true;
					Var.CAMERA.set_rotation(0,0,0);
					TerrainManager.init_fade_transition();
				}
				Var.CAMERA.update();
			}
			else
			if(transitioned)
			{	
				// Places the player at MAX_REACH on the axis chosen by fall_orientation, with a
				// base angle that is a multiple of pi/2 (case 0 keeps pi/2, case 1 gets 2*pi),
				// then moves to the next terrain and refills health.
				float px = 0;
				float py = 0;
				float pa = (float)(Math.PI/2);

				switch(fall_orientation)
				{
				case 0:
					px = -Const.MAX_REACH;
					break;
				case 1:
					py = -Const.MAX_REACH;
					pa *= 4;
					break;
				case 2:
					px = Const.MAX_REACH;
					pa *= 3;
					break;
				case 3:
					py = Const.MAX_REACH;
					pa *= 2;
					break;
				}

				Var.PLAYER.set_position(px,py,0);
				Var.PLAYER.set_base_angle(pa);
				TerrainManager.next_terrain();
				Var.PLAYER.bind_terrain(TerrainManager.get_current());
				Var.PLAYER.reset_health();

				// The colour faded toward becomes the new clear and base colour, and NEXT_RGBA is
				// zeroed for the next fall.
				Const.CLEAR_RGBA.set(Const.NEXT_RGBA);
				Const.BASE_RGBA.set(Const.CLEAR_RGBA);
				Const.CLEAR_RGB.set(Const.CLEAR_RGBA.x, Const.CLEAR_RGBA.y, Const.CLEAR_RGBA.z);
				Const.NEXT_RGBA.set(0);

				transitioned = false;
				transitioning = false;
				// Setting post_transition makes the next frame run the one-off setup at the start
				// of normal play.
				post_transition = true;
			}
			else
			if(transitioning)
			{
				transition();
			}
			else
			{

				// Runs once after start or a terrain switch; after a game over it also resets the
				// terrains and rebinds the player before spawning a target.
				if(post_transition)
				{
					TerrainManager.clear_transitions();
					post_transition = false;
					if(game_over)
					{
						TerrainManager.reset_terrains();
						Var.PLAYER.bind_terrain(TerrainManager.get_current());
					}
					game_over = false;
					VarAnim.timeout = false;
					TerrainManager.get_current().spawn_target();
				}

				if(Var.PLAYER.get_health() < 0)
				{
					hits_in.clear();
					Var.PLAYER.set_position(0,0,0);
					// The fall goes to the side one past the terrain's orientation, mod 4;
					// orientation 3 gives side 0.
					fall_orientation = (byte)((TerrainManager.get_current().get_orientation()+1)%4);
					transitioning = true;
					transitioned = false;
					game_over = false;
					bullets_in.clear();
					bullets_out.clear();
					// With at least one kill the player moves on to terrain type (type+1)%3, so
					// type 2 leads to 0, and the clear colour fades toward that type's colour;
					// with none the game-over spin, a red target colour and the lose transition
					// are set up instead.
					if(Var.PLAYER.get_kill_count() > 0)
					{
						Terrain t = TerrainManager.get_current();
						t.init_fade_transition(true);
						int next_type = (TerrainManager.get_current().get_type()+1)%3;
						Const.NEXT_RGBA.set(Const.terrain_colors[next_type], 1.0f);
					}
					else
					{
						hits_out.clear();
						game_overing = true;
						VarAnim.clock = 0;
						VarAnim.timeout = true;
						Target.max_growth = Target.min_growth;
						bullets_off.clear();
						TerrainManager.init_lose_transition();
						Const.NEXT_RGBA.set(1.0f, 0.0f, 0.0f, 1.0f);
					}
					Var.PLAYER.clear_kill_count();
				}
				else
				{
					Var.CROSSHAIR.transform((float)Var.INPUT.mouse_rel_px(),(float)Var.INPUT.mouse_rel_py(),0.015f);
					// Must be refreshed before the shooting and collision methods below, which all
					// read active_targets.
					active_targets = TerrainManager.get_current().ref_targets();
					// Updates the entities listed at the end of the previous frame.
					for(Entity e : Dyn.UPDATE_LIST_ENTITY)
						e.update();
					Var.CAMERA.update();

					// Order matters: bullets are spawned, then moved and collided, hits made this
					// frame are applied in the same frame, and spent bullets are pruned last.
					shooting_out_logic();
					shooting_in_logic();
					bullet_out_logic();
					bullet_in_logic();
					hit_out_logic();
					hit_in_logic();
					remove_bullets();

					// Grows with difficulty squared: at 0 it equals min_growth, at 1 it equals
					// max_base_damage, and at 0.5 it lies a quarter of the way between.
					Target.max_growth = VarAnim.difficulty * VarAnim.difficulty
						* (max_base_damage - Target.min_growth) + Target.min_growth;
				}
			}
		}

		// Rebuilt from scratch, so a bullet dropped from all three lists is no longer updated or
		// drawn; the player goes on the update list only.
		Dyn.UPDATE_LIST_ENTITY.clear();
		Dyn.RENDER_LIST_ENTITY.clear();

		Dyn.UPDATE_LIST_ENTITY.add(Var.PLAYER);

		Dyn.UPDATE_LIST_ENTITY.addAll(bullets_in);
		Dyn.RENDER_LIST_ENTITY.addAll(bullets_in);
		Dyn.UPDATE_LIST_ENTITY.addAll(bullets_out);
		Dyn.RENDER_LIST_ENTITY.addAll(bullets_out);
		Dyn.UPDATE_LIST_ENTITY.addAll(bullets_off);
		Dyn.RENDER_LIST_ENTITY.addAll(bullets_off);

	}

	/**
	 * A target whose counter has reached its delay fires one bullet from the terrain rim at its
	 * own angle, aimed inward with a random spread of plus or minus pi/4; other targets advance
	 * their counters by frame time.
	 */
	private void shooting_in_logic()
	{
		for(int i = 0; i < active_targets.size(); i++)
		{
			Target t = active_targets.get(i);
			if(t.get_fire_delay() <= t.get_fire_counter())
			{
				float angle_target = t.get_angle();
				float e = 0.001f;
				float radius = TerrainManager.get_current().get_scale().x-e;
				float angle_bullet = (float)(Const.random.nextFloat() * Math.PI/2 - Math.PI/4);
				// Points from the rim spawn point back past the centre, turned by the spread; the
				// radius factor is removed by normalize.
				Vector2f direction = new Vector2f(
						-(float)Math.cos(angle_target+angle_bullet)*radius,
						-(float)Math.sin(angle_target+angle_bullet)*radius);
				direction.normalize();
				Bullet b = new Bullet(
						Meshes.bullet,
						new Vector3f(
							(float)Math.cos(angle_target)*radius,
							(float)Math.sin(angle_target)*radius,
							0),
						direction,
						t.get_type()
						);
				bullets_in.add(b);
				t.reset_fire_counter();
			}
			else
				t.inc_fire_counter(Var.INPUT.df());
		}
	}

	/**
	 * Aims the player's shot at the point reached by following the mouse ray from the camera
	 * toward the player's z plane.
	 */
	private void shooting_out_logic()
	{

		if(player_fire_delay <= player_fire_counter)
		{
			Vector3f ray = new Vector3f(Var.MOUSE_PICKER.get_ray());

			Vector3f p = Var.PLAYER.get_position();
			Vector3f c = new Vector3f(Var.CAMERA.get_position());
			// f is the player's depth relative to the camera; with camera z 10 and player z 0, f
			// is -10 and the camera point moves 10 ray lengths, landing on z 0 when ray.z is -1.
			float f = p.z-c.z;

			c.x -= f * ray.x;
			c.y -= f * ray.y;
			c.z -= f * ray.z;

			Vector2f direction = new Vector2f(c.x-p.x, c.y-p.y);
			direction.normalize();

			// The large-bullet flag is used up by a single shot.
			boolean large = Var.PLAYER.is_large_bullet();
			Var.PLAYER.set_large_bullet(false);

			Bullet b = new Bullet(Meshes.bullet, Var.PLAYER.get_position(), direction, -1, large);

			bullets_out.add(b);

			player_fire_counter = 0;
		}
		else
		{
			player_fire_counter += Var.INPUT.df();
		}

	}

	/**
	 * Every incoming bullet rebounds off the terrain first; then any touching the player, within
	 * half its x scale, becomes a 0.1 hit and moves to bullets_off.
	 */
	private void bullet_in_logic()
	{
		Terrain t = TerrainManager.get_current();
		for(Bullet b : bullets_in)
			b.rebound(t);

		Iterator<Bullet> it = bullets_in.iterator();
		while(it.hasNext())
		{
			Bullet b = it.next();
			if(b.collide_with(Var.PLAYER.get_position(), Var.PLAYER.get_scale().x/2))
			{
				hits_in.add(new Hit(0.1f));
				b.deactivate(true);
				bullets_off.add(b);
				it.remove();
			}
		}
	}

	/**
	 * An outgoing bullet within range cancels at most one incoming bullet it touches; a normal
	 * bullet is then spent while a large one goes on. Only normal bullets that cancelled nothing
	 * are tested against targets, making a lasting hit on the first one struck. Out-of-range
	 * bullets are deactivated as well.
	 */
	private void bullet_out_logic()
	{
		Iterator<Bullet> it_out = bullets_out.iterator();
		while(it_out.hasNext())
		{
			Bullet b = it_out.next();
			boolean erase = false;

			if(Ixe.within(b.get_position(), visible_range))
			{
				Iterator<Bullet> it_in = bullets_in.iterator();
				while(it_in.hasNext())
				{
					Bullet b_in = it_in.next();
					if(b_in.collide_with(b))
					{
						b_in.deactivate(false);
						bullets_off.add(b_in);
						it_in.remove();
						if(!b.is_large())
							erase = true;
						break;
					}
				}
				if(!erase)
				{
					if(!b.is_large())
					for(int j = 0; j < active_targets.size(); j++)
					{
						Target t = active_targets.get(j);
						if(t.collide_with(b.get_position()))
						{
							// Shrinks as the bullet grows: scale 0.1 gives 0.5 - 0.5*0.2 = 0.4,
							// and the value falls to 0 at scale 0.5.
							float damage = damage_range - damage_range * (b.get_scale().x * damage_coef);
							hits_out.add(new Hit(damage,t));
							erase = true;
							break;
						}
					}
				}
			}
			else
			{
				erase = true;
			}

			if(erase)
			{
				b.deactivate(false);
				bullets_off.add(b);
				it_out.remove();
			}

		}
	}

	/**
	 * Expired hits are dropped and add nothing; the rest are summed so health changes by a single
	 * call per frame.
	 */
	private void hit_in_logic()
	{
		Iterator<Hit> it = hits_in.iterator();
		float damage = 0;
		// Every live hit deals a share of its damage on every frame until it expires, so one
		// Hit(0.1) costs 0.1 in all, spread over its 4 s.
		while(it.hasNext())
		{
			Hit h = it.next();
			if(h.end_time())
				it.remove();
			else
				damage += h.get_damage();
		}
		Var.PLAYER.increase_health(-damage);
	}

	/**
	 * A target at or below zero health is killed and its hit dropped; otherwise the hit deals its
	 * damage again this frame, so the kill comes on the frame after health reaches zero.
	 */
	private void hit_out_logic()
	{
		Iterator<Hit> it = hits_out.iterator();
		while(it.hasNext())
		{
			Hit h = it.next();
			if(h.end_time())
				it.remove();
			else
			if(h.get_ref().get_health() <= 0)
			{
				h.get_ref().kill();
				it.remove();
			}
			else
				h.get_ref().increase_health(-h.get_damage());
		}
	}

	/**
	 * Deactivated bullets are kept until they drift out of visible_range, after which the list
	 * rebuild in run stops updating and drawing them.
	 */
	private void remove_bullets()
	{
		Iterator<Bullet> it = bullets_off.iterator();
		while(it.hasNext())
		{
			Bullet b = it.next();
			if(!Ixe.within(b.get_position(),visible_range))
				it.remove();
		}
	}

	/**
	 * Slides the player at bound units per second: sides 0 and 1 move toward negative y and x,
	 * sides 2 and 3 toward positive. From the centre the edge is reached in about one second; with
	 * player scale 1, bound is 8. Over the same second the clear colour moves by the whole
	 * base-to-next difference.
	 */
	private void transition()
	{
		int sign = -1;
		float dx = 0;
		float dy = 0;
		float bound = Const.MAX_REACH-2*Var.PLAYER.get_scale().x;
		float d = bound * Var.INPUT.df();

		switch(fall_orientation)
		{
		case 0:
			dy = d;
			break;
		case 1:
			dx = d;
			break;
		case 2:
			dy = d;
			sign = 1;
			break;
		case 3:
			dx = d;
			sign = 1;
			break;
		}

		Var.PLAYER.move(sign*dx, sign*dy, 0);

		float px = Var.PLAYER.get_position().x;
		float py = Var.PLAYER.get_position().y;
		// Passing any edge only sets the flag; the terrain switch happens in run on the next
		// frame.
		if(px <= -bound || px >= bound || py <= -bound || py >= bound)
			transitioned = true;
		Var.PLAYER.step_transform();

		float r = Const.CLEAR_RGBA.x + (Const.NEXT_RGBA.x - Const.BASE_RGBA.x) * Var.INPUT.df();
		float g = Const.CLEAR_RGBA.y + (Const.NEXT_RGBA.y - Const.BASE_RGBA.y) * Var.INPUT.df();
		float b = Const.CLEAR_RGBA.z + (Const.NEXT_RGBA.z - Const.BASE_RGBA.z) * Var.INPUT.df();
		Const.CLEAR_RGBA.set(r, g, b, 1);
		Const.CLEAR_RGB.set(Const.CLEAR_RGBA.x, Const.CLEAR_RGBA.y, Const.CLEAR_RGBA.z);

	}

	public void end() {
		
	}

}
