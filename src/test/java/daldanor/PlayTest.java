/*
 * Seeds Const.random with 7 and builds one Game, then runs eight ordered tests of moving, firing,
 * large shots, enemies, combat, pause and difficulty. Input goes through Game's key, button and
 * mouse helpers, and time through frame, frames, seconds and calm. Most tests begin with quiet and
 * reset_health so earlier shots and damage do not carry over. The last test moves the difficulty
 * clock ten minutes ahead, so it has to stay last.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.joml.Random;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import velvinex.Bullet;
import velvinex.Target;

import privebex.Meshes;

import jalsaren.Terrain;
import jalsaren.TerrainManager;

/**
 * Moving, firing, large shots, enemies, combat, pause and difficulty, on one running game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {

	static Game game;

	@BeforeAll
	static void start()
	{
		Const.random = new Random(7);
		game = new Game();
	}

	/**
	 * The player's angle about the origin in the screen plane, from -pi to pi.
	 */
	static double player_angle()
	{
		Vector3f p = Var.PLAYER.get_position();
		return Math.atan2(p.y, p.x);
	}

	/**
	 * Signed change since from, wrapped into -pi to pi by atan2 of sine and cosine: from 3.1 to
	 * -3.1 gives -6.2, which wraps to about +0.08.
	 */
	static double turned(double from)
	{
		double d = player_angle() - from;
		return Math.atan2(Math.sin(d), Math.cos(d));
	}

	@Test @Order(1)
	void a_and_d_move_the_player_round_the_ring_and_the_camera_follows()
	{
		game.quiet();
		// Movement must keep this radius, since the player only moves along the ring.
		float radius = Var.PLAYER.get_position().length();
		double a = player_angle();
		game.press(GLFW_KEY_A);
		game.frames(3);
		game.release(GLFW_KEY_A);
		game.frames(30);
		// A counts as a positive turn, counterclockwise on screen; the right arrow below must give
		// a negative one.
		assertTrue(turned(a) > 0.1);
		assertEquals(radius, Var.PLAYER.get_position().length(), 1e-3);
		// The active ring faces 3, an odd side: the camera tracks the player's y.
		assertEquals(Var.PLAYER.get_position().y, Var.CAMERA.get_position().y, 1e-6);

		a = player_angle();
		game.press(GLFW_KEY_RIGHT);
		game.frames(3);
		game.release(GLFW_KEY_RIGHT);
		game.frames(30);
		assertTrue(turned(a) < -0.1);
		assertEquals(Var.PLAYER.get_position().y, Var.CAMERA.get_position().y, 1e-6);
	}

	@Test @Order(2)
	void shots_leave_every_few_frames_toward_the_point_under_the_mouse()
	{
		game.quiet();
		Var.PLAYER.reset_health();
		// The top centre of the 800 by 800 window: x 400 maps to 0 and y 100 to 1 - 2 * 100 / 800
		// = 0.75 in device coordinates.
		game.mouse(400, 100);
		game.frame();
		// Shots aim by the pick ray of the frame before.
		game.quiet();
		// The crosshair sits at the mouse, in device coordinates.
		assertEquals(0, Var.CROSSHAIR.get_transform().m30(), 1e-6);
		assertEquals(0.75, Var.CROSSHAIR.get_transform().m31(), 1e-6);

		Vector3f from = new Vector3f(Var.PLAYER.get_position());
		// An identity set, so each Bullet object counts once however many frames it stays in
		// bullets_out.
		Set<Bullet> shots = Collections.newSetFromMap(new IdentityHashMap<>());
		for(int i = 0; i < 60; i++)
		{
			game.frame();
			shots.addAll(game.core.bullets_out);
		}
		// Ten to twenty distinct shots in 60 frames means one about every three to six frames.
		assertTrue(shots.size() >= 10 && shots.size() <= 20, shots.size() + " shots in a second");
		// Straight up the screen from the player; the newest may not have moved yet.
		for(Bullet b : game.core.bullets_out)
			if(b.get_position().distance(from) > 0.1f)
				assertTrue(new Vector3f(b.get_position()).sub(from).normalize().y > 0.99);

		// A shot is dropped once it leaves the visible range: here in one 11 s frame.
		Bullet shot = game.core.bullets_out.get(0);
		// Only outgoing shots are left for the long frame, so nothing else reaches the player in
		// it.
		game.core.bullets_in.clear();
		game.core.hits_in.clear();
		game.frame(11);
		// One more frame after the long one before checking that the shot is in neither list.
		game.calm(1.0 / 60);
		assertFalse(game.core.bullets_out.contains(shot) || game.core.bullets_off.contains(shot));
	}

	@Test @Order(3)
	void right_click_makes_one_large_shot_that_grows_and_knocks_shots_away()
	{
		game.quiet();
		game.mouse(400, 100);
		game.button(GLFW_MOUSE_BUTTON_RIGHT, GLFW_PRESS);
		game.frame();
		game.button(GLFW_MOUSE_BUTTON_RIGHT, GLFW_RELEASE);
		game.frames(10);
		Bullet large = null;
		Bullet normal = null;
		// Exactly one outgoing shot may be large; any other supplies the normal scale to compare
		// with.
		for(Bullet b : game.core.bullets_out)
			if(b.is_large())
			{
				assertNull(large, "only the next shot is large");
				large = b;
			}
			else
				normal = b;
		assertNotNull(large);
		// The normal shot's scale before the 1.5 s; 90 sixtieths at 0.98 each leave about 0.16 of
		// it.
		float scale = normal.get_scale().x;

		Vector3f p = large.get_position();
		// An incoming shot 3 above the large one and heading straight down, so the two meet.
		Bullet incoming = new Bullet(Meshes.bullet, new Vector3f(p.x, p.y + 3, 0), new Vector2f(0, -1), 0);
		game.core.bullets_in.add(incoming);
		// 1.5 s at 144 frames a second, about what Xvfb gives.
		for(int i = 0; i < 216; i++)
		{
			TerrainManager.clear_targets();
			game.frame(1.0 / 144);
		}
		// The incoming shot ends in bullets_off while the large one stays out, grown to scale 10.
		assertTrue(game.core.bullets_off.contains(incoming));
		assertTrue(game.core.bullets_out.contains(large));
		assertEquals(10, large.get_scale().x, 1e-6);
		// A normal shot shrinks by 0.98 per 60th of a second at any frame rate.
		assertEquals(scale * Math.pow(0.98, 90), normal.get_scale().x, scale * 0.01);
	}

	@Test @Order(4)
	void targets_spawn_on_the_ring_grow_outward_and_fire_shots_that_stay_inside()
	{
		game.quiet();
		Terrain ring = TerrainManager.get_current();
		// Up to 2400 frames, forty seconds, for the first target to spawn.
		for(int i = 0; i < 2400 && ring.ref_targets().isEmpty(); i++)
			game.frame();
		Target t = ring.ref_targets().get(0);
		float scale = t.get_scale().x;
		game.seconds(0.5);
		assertTrue(t.get_scale().x > scale);
		// The target's centre lies its own scale beyond the ring's radius, so as it grows it keeps
		// its base on the ring.
		assertEquals(ring.get_scale().x + t.get_scale().x, t.get_position().length(), 1e-3);

		for(int i = 0; i < 400 && game.core.bullets_in.isEmpty(); i++)
			game.frame();
		Bullet shot = game.core.bullets_in.get(0);
		// Enemy shots start on the ring, within 0.01.
		assertEquals(ring.get_scale().x, shot.get_position().length(), 0.01);
		// For four seconds every incoming shot stays within the ring's radius, with 1e-3 for
		// rounding.
		for(int i = 0; i < 240; i++)
		{
			game.frame();
			for(Bullet b : game.core.bullets_in)
				assertTrue(b.get_position().length() <= ring.get_scale().x + 1e-3);
		}
	}

	@Test @Order(5)
	void player_shots_kill_a_target_and_count_the_kill()
	{
		game.quiet();
		Var.PLAYER.reset_health();
		game.mouse(400, 100);
		Terrain ring = TerrainManager.get_current();
		float angle = (float)(Math.PI / 2);
		// At angle pi/2, straight above the centre, where the shots aimed at the top of the window
		// travel.
		Target t = new Target(Meshes.target, ring.get_type(), angle, new Vector3f(0, 10, 0), ring);
		t.set_rotation(0, 0, angle);
		ring.ref_targets().add(t);
		int kills = Var.PLAYER.get_kill_count();
		// Up to fifteen seconds of firing; the loop ends once the target leaves the ring's list.
		for(int i = 0; i < 900 && ring.ref_targets().contains(t); i++)
			game.frame();
		assertTrue(t.is_killed());
		assertEquals(kills + 1, Var.PLAYER.get_kill_count());
	}

	@Test @Order(6)
	void a_shot_that_reaches_the_player_takes_health_over_four_seconds_and_the_rings_follow()
	{
		game.quiet();
		Var.PLAYER.reset_health();
		game.frame();
		// Placed at the player's own position so that it hits at once.
		Bullet shot = new Bullet(Meshes.bullet, new Vector3f(Var.PLAYER.get_position()), new Vector2f(1, 0), 0);
		game.core.bullets_in.add(shot);
		game.calm(2);
		assertTrue(game.core.bullets_off.contains(shot));
		// 0.05 gone after 2 s and 0.1 after 4.5 s: one hit costs 0.1 spread over four seconds,
		// 0.025 a second.
		assertEquals(9.95, Var.PLAYER.get_health(), 0.005);
		game.calm(2.5);
		assertEquals(9.9, Var.PLAYER.get_health(), 0.002);
		// Ring 0 matches the health, 9.9, and the expected 5.05 for ring 1 equals 10 - 9.9 / 2.
		assertEquals(9.9, TerrainManager.TERRAIN_LIST.get(0).get_scale().x, 0.002);
		assertEquals(5.05, TerrainManager.TERRAIN_LIST.get(1).get_scale().x, 0.002);
	}

	@Test @Order(7)
	void space_pauses_play_the_rings_and_the_clock_then_resumes()
	{
		game.quiet();
		TerrainManager.get_current().spawn_target();
		Target t = TerrainManager.get_current().ref_targets().get(0);
		game.press(GLFW_KEY_SPACE);
		game.frame();
		game.release(GLFW_KEY_SPACE);
		assertTrue(game.core.paused);

		// Input's clock; while paused it may move no more than 0.02 over a second of frames.
		double time = Var.INPUT.t();
		float scale = t.get_scale().x;
		Vector3f p = new Vector3f(Var.PLAYER.get_position());
		game.press(GLFW_KEY_A);
		game.seconds(1);
		game.release(GLFW_KEY_A);
		assertEquals(time, Var.INPUT.t(), 0.02);
		// The target's scale and the player's position stay frozen too, even with A held.
		assertEquals(scale, t.get_scale().x);
		assertEquals(p, Var.PLAYER.get_position());

		game.press(GLFW_KEY_SPACE);
		game.frame();
		game.release(GLFW_KEY_SPACE);
		assertFalse(game.core.paused);
		game.seconds(1);
		// After resuming, a second of frames adds one second to the clock, within 0.05.
		assertEquals(time + 1, Var.INPUT.t(), 0.05);
		assertTrue(t.get_scale().x > scale);
	}

	@Test @Order(8)
	void over_ten_minutes_targets_grow_faster_the_range_closes_in_then_all_flashes()
	{
		game.quiet();
		float density = VarAnim.density;
		float clock = VarAnim.clock;
		// Five minutes in one frame; the shots and targets of that long frame are dropped.
		game.frame(300);
		game.quiet();
		game.frame();
		// Difficulty is the clock over 600 seconds, so five minutes more adds about 0.5.
		assertEquals((clock + 300) / 600, VarAnim.difficulty, 0.01);
		// Halfway in, density is below two thirds of where it began, min_density is still 0 and
		// the fastest target growth is more than twice the slowest.
		assertTrue(VarAnim.density < density / 1.5);
		assertEquals(0, VarAnim.min_density);
		assertTrue(Target.max_growth > 2 * Target.min_growth);

		game.frame(300);
		game.quiet();
		game.frame();
		// Past 600 seconds difficulty exceeds 1, min_density turns 1 and flash changes from frame
		// to frame.
		assertTrue(VarAnim.difficulty > 1);
		assertEquals(1, VarAnim.min_density);
		float flash = VarAnim.flash;
		game.frames(5);
		assertNotEquals(flash, VarAnim.flash);

		TerrainManager.get_current().spawn_target();
		Target t = TerrainManager.get_current().ref_targets().get(0);
		game.seconds(0.5);
		// At this difficulty a fresh target grows past scale 10 within half a second.
		assertTrue(t.get_scale().x > 10);
	}
}
