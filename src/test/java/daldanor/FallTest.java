/*
 * Steps one shared Game through three ordered tests of the player's health reaching zero and
 * below. Each test starts with quiet and steps with calm, so no shots or targets change health
 * except the test's own. The order matters: the second test leaves the second ring current, and
 * the third expects a game over to bring back the ring of type 0. until_played steps frames until
 * core reports neither transitioning nor post_transition, so later checks see the settled game.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jalsaren.Terrain;
import jalsaren.TerrainManager;

/**
 * The player's death, with kills and without, on one running game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FallTest {

	/**
	 * Static so that the state one ordered test leaves is seen by the next.
	 */
	static Game game;

	@BeforeAll
	static void start() { game = new Game(); }

	void until_played()
	{
		// At most 600 frames of 1/60 s, ten seconds; the assertion fails if the transition is
		// still running then.
		for(int i = 0; i < 600 && (game.core.transitioning || game.core.post_transition); i++)
			game.calm(1.0 / 60);
		assertFalse(game.core.transitioning || game.core.post_transition);
	}

	@Test @Order(1)
	void a_player_at_exactly_zero_health_keeps_playing()
	{
		game.quiet();
		// Subtracting the current health lands on exactly 0, the boundary: the checks below expect
		// no transition to start there.
		Var.PLAYER.increase_health(-(float)Var.PLAYER.get_health());
		game.calm(0.5);
		assertEquals(0, Var.PLAYER.get_health());
		assertFalse(game.core.transitioning);
		// Restores full health so the next test starts as the game did.
		Var.PLAYER.reset_health();
	}

	@Test @Order(2)
	void dying_with_kills_drops_the_player_onto_the_next_terrain()
	{
		game.quiet();
		Terrain first = TerrainManager.get_current();
		Terrain next = TerrainManager.TERRAIN_LIST.get(1);
		// One kill makes this a death with kills, which moves play to the next ring instead of a
		// game over.
		Var.PLAYER.kill_inc();
		// From the full 10 that is checked later, this leaves -0.5, just below zero.
		Var.PLAYER.increase_health(-10.5f);
		game.calm(0.25);
		assertTrue(game.core.transitioning);
		assertFalse(game.core.game_overing);
		// The player falls off the ring, and the background fades from red toward green.
		assertTrue(Var.PLAYER.get_position().length() > 1);
		assertTrue(Const.CLEAR_RGBA.x < 0.9f && Const.CLEAR_RGBA.y > 0.1f);

		until_played();
		assertSame(next, TerrainManager.get_current());
		assertTrue(next.is_active());
		assertFalse(first.is_active());
		// The old current ring moves to the back of the three-ring list.
		assertSame(first, TerrainManager.TERRAIN_LIST.get(2));
		assertEquals(new Vector4f(0, 1, 0, 1), Const.CLEAR_RGBA);
		assertEquals(10, Var.PLAYER.get_health());
		assertEquals(0, Var.PLAYER.get_kill_count());
		// The player stands on the new ring.
		assertEquals(next.get_scale().x - 1, Var.PLAYER.get_position().length(), 0.01);
	}

	@Test @Order(3)
	void dying_without_kills_spins_fades_to_red_and_restarts_at_the_first_terrain()
	{
		game.quiet();
		game.calm(1);
		Terrain current = TerrainManager.get_current();
		// A copy, so the comparison below is against the colour as it was before the death.
		Vector3f color = new Vector3f(current.get_color());
		Var.PLAYER.increase_health(-10.5f);
		game.calm(0.25);
		assertTrue(game.core.game_overing);
		assertTrue(Var.CAMERA.get_rotation().z > 1);
		assertNotEquals(color, current.get_color());
		// The game over resets the difficulty clock; the last check expects it to run again once
		// play resumes.
		assertEquals(0, VarAnim.clock);

		// Up to two seconds for the game-over spin to end.
		for(int i = 0; i < 120 && game.core.game_overing; i++)
			game.calm(1.0 / 60);
		assertEquals(0, Var.CAMERA.get_rotation().z);
		game.calm(0.25);
		assertTrue(current.get_comp_blend() < 1);

		until_played();
		assertEquals(0, TerrainManager.get_current().get_type());
		assertEquals(new Vector4f(1, 0, 0, 1), Const.CLEAR_RGBA);
		assertEquals(Const.terrain_colors[0], TerrainManager.get_current().get_color());
		assertEquals(1, TerrainManager.get_current().get_comp_blend());
		assertEquals(10, Var.PLAYER.get_health());
		assertTrue(VarAnim.clock > 0);
	}
}
