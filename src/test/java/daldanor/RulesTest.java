/*
 * Checks the lower-level rules on one shared Game: Input's per-frame key and button states, Bullet
 * and Target collision, Bullet.rebound against the ring, ring sizes and blends from health, how
 * TerrainManager rotates and resets its list, and how TextureLoader uploads PNG files. Several
 * tests build Bullets and Targets directly and call update or rebound themselves, without adding
 * them to the game. The ring-size test reads the list before the rotation test reorders it.
 * Texture checks write PNGs with STB into target/ and read the uploaded texels back with
 * glGetTexImage.
 */
package daldanor;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import java.nio.ByteBuffer;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.stb.STBImageWrite;

import velvinex.Bullet;
import velvinex.Target;

import privebex.Meshes;

import jalsaren.Terrain;
import jalsaren.TerrainManager;

/**
 * The rules the game rests on: key states, collisions, rebounds, ring sizes, the terrain list and
 * textures.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RulesTest {

	static Game game;

	@BeforeAll
	static void start() { game = new Game(); }

	@Test @Order(1)
	void a_key_is_pressed_for_one_frame_held_while_down_and_released_for_one_frame()
	{
		game.press(GLFW_KEY_A);
		// The press shows straight from the callback, before any frame, and lasts one frame.
		assertTrue(Var.INPUT.key_pressed(GLFW_KEY_A));
		game.frame();
		assertFalse(Var.INPUT.key_pressed(GLFW_KEY_A));
		assertTrue(Var.INPUT.key_down(GLFW_KEY_A));
		// A repeat event keeps the key down without counting as a new press.
		game.key(GLFW_KEY_A, GLFW_REPEAT);
		game.frame();
		assertTrue(Var.INPUT.key_down(GLFW_KEY_A));
		game.release(GLFW_KEY_A);
		assertTrue(Var.INPUT.key_released(GLFW_KEY_A));
		game.frame();
		// Released lasts one frame too, after which the key reads up.
		assertFalse(Var.INPUT.key_released(GLFW_KEY_A));
		assertTrue(Var.INPUT.key_up(GLFW_KEY_A));
		// Keys with no code are dropped.
		game.key(GLFW_KEY_UNKNOWN, GLFW_PRESS);
		// Every mouse button GLFW reports has its state, the last one too.
		game.button(GLFW_MOUSE_BUTTON_LAST, GLFW_PRESS);
		assertTrue(Var.INPUT.button_pressed(GLFW_MOUSE_BUTTON_LAST));
		game.frame();
		game.button(GLFW_MOUSE_BUTTON_LAST, GLFW_RELEASE);
		assertTrue(Var.INPUT.button_released(GLFW_MOUSE_BUTTON_LAST));
	}

	@Test @Order(2)
	void shots_collide_when_their_triangles_overlap_and_with_points_inside_their_reach()
	{
		// a and b face each other 0.6 apart, so their triangles overlap; c is 1 higher and misses
		// a.
		Bullet a = new Bullet(Meshes.bullet, new Vector3f(0, 0, 0), new Vector2f(1, 0), 0);
		Bullet b = new Bullet(Meshes.bullet, new Vector3f(0.6f, 0, 0), new Vector2f(-1, 0), 0);
		Bullet c = new Bullet(Meshes.bullet, new Vector3f(0.6f, 1, 0), new Vector2f(-1, 0), 0);
		a.update();
		b.update();
		c.update();
		// Checked both ways, so the result does not depend on which shot asks.
		assertTrue(a.collide_with(b));
		assertTrue(b.collide_with(a));
		assertFalse(a.collide_with(c));
		assertFalse(c.collide_with(a));

		// The reach is the shot's scale, 0.5, plus the radius given.
		Vector3f p = new Vector3f(a.get_position());
		// Reach is 0.5 + 0.5 = 1: a point 0.99 above is inside and one 1.01 above is outside.
		assertTrue(a.collide_with(p.add(0, 0.99f, 0, new Vector3f()), 0.5f));
		assertFalse(a.collide_with(p.add(0, 1.01f, 0, new Vector3f()), 0.5f));
	}

	@Test @Order(3)
	void a_shot_past_the_ring_is_put_back_on_it_and_turned_inward()
	{
		Terrain ring = TerrainManager.get_current();
		float r = ring.get_scale().x;
		Bullet out = new Bullet(Meshes.bullet, new Vector3f(0, r + 1, 0), new Vector2f(0, 1), 0);
		// A shot at r + 1 moving outward is put back at radius r, and its next update moves it
		// below r.
		out.rebound(ring);
		assertEquals(new Vector3f(0, r, 0), out.get_position());
		out.update();
		assertTrue(out.get_position().y < r);

		Bullet in = new Bullet(Meshes.bullet, new Vector3f(0, r - 1, 0), new Vector2f(0, 1), 0);
		// A shot already inside the ring is left where it is.
		in.rebound(ring);
		assertEquals(new Vector3f(0, r - 1, 0), in.get_position());
	}

	@Test @Order(4)
	void a_target_is_hit_inside_its_square_only()
	{
		Terrain ring = TerrainManager.get_current();
		float r = ring.get_scale().x;
		// Placed as Terrain.spawn_target places it, here at the top of the ring.
		float angle = (float)(Math.PI / 2);
		Target t = new Target(Meshes.target, 0, angle, new Vector3f(0, r, 0), ring);
		t.set_rotation(0, 0, angle);
		t.increase_health(2);
		t.update();
		// Centred 2 above the ring, it spans 2 either way along y and 1 along x.
		assertTrue(t.collide_with(new Vector3f(-0.5f, r + 0.5f, 0)));
		assertTrue(t.collide_with(new Vector3f(0.5f, r + 3.5f, 0)));
		// x 1.5 lies beyond the square's side and r - 0.5 below its base on the ring, so both
		// miss.
		assertFalse(t.collide_with(new Vector3f(1.5f, r + 2, 0)));
		assertFalse(t.collide_with(new Vector3f(0, r - 0.5f, 0)));
	}

	@Test @Order(5)
	void the_rings_scale_with_health_and_the_inner_ones_fade_with_their_size()
	{
		game.quiet();
		Var.PLAYER.reset_health();
		// From full health of 10, this leaves 6.
		Var.PLAYER.increase_health(-4);
		// The blend follows the size a frame later.
		game.calm(2.0 / 60);
		Terrain top = TerrainManager.TERRAIN_LIST.get(0);
		Terrain mid = TerrainManager.TERRAIN_LIST.get(1);
		Terrain low = TerrainManager.TERRAIN_LIST.get(2);
		// Ring 0 matches health 6, ring 1 is 7 and ring 2 is 2.
		assertEquals(6, top.get_scale().x, 1e-4);
		assertEquals(7, mid.get_scale().x, 1e-4);
		assertEquals(2, low.get_scale().x, 1e-4);
		assertEquals(1, top.get_comp_blend());
		// The inner rings' blends are a tenth of their radii: 7 gives 0.7 and 2 gives 0.2, while
		// the top ring stays at 1.
		assertEquals(0.7f, mid.get_comp_blend(), 1e-4);
		assertEquals(0.2f, low.get_comp_blend(), 1e-4);
		Var.PLAYER.reset_health();
	}

	@Test @Order(6)
	void the_terrain_list_rotates_to_the_next_ring_and_resets_to_the_first()
	{
		Terrain t1 = TerrainManager.TERRAIN_LIST.get(0);
		Terrain t2 = TerrainManager.TERRAIN_LIST.get(1);
		Terrain t3 = TerrainManager.TERRAIN_LIST.get(2);
		int o = t1.get_orientation();
		// Rotates the list left: the second ring becomes current, and the first goes to the back,
		// turned to (o + 3) % 4 and no longer active.
		TerrainManager.next_terrain();
		assertSame(t2, TerrainManager.get_current());
		assertSame(t3, TerrainManager.TERRAIN_LIST.get(1));
		assertSame(t1, TerrainManager.TERRAIN_LIST.get(2));
		assertTrue(t2.is_active());
		assertFalse(t1.is_active());
		assertEquals((o + 3) % 4, t1.get_orientation());
		// The render list at index 0 starts with the new current ring.
		assertSame(t2, TerrainManager.ref_render_list(0).get(0));

		// A target on the second ring, to show that the reset clears targets.
		t2.spawn_target();
		// Restores the first ring as current and gives the three rings, in their first order,
		// orientations o + 1, o + 2 and o + 3 mod 4; with o = 3 that is 0, 1 and 2.
		TerrainManager.reset_terrains();
		assertSame(t1, TerrainManager.get_current());
		assertTrue(t1.is_active());
		assertFalse(t2.is_active());
		assertEquals((o + 1) % 4, t1.get_orientation());
		assertEquals((o + 2) % 4, t2.get_orientation());
		assertEquals((o + 3) % 4, t3.get_orientation());
		assertTrue(t2.ref_targets().isEmpty());
		assertSame(t1, TerrainManager.ref_render_list(0).get(0));
	}

	/**
	 * Writes a 4 by 4 image of one texel in target/, loads it and reads back a texel of level 0.
	 */
	byte[] load_texel(String name, byte... texel)
	{
		// Sixteen texels of texel.length channels each.
		ByteBuffer image = BufferUtils.createByteBuffer(16 * texel.length);
		for(int i = 0; i < 16; i++)
			image.put(texel);
		// A row is four texels of texel.length bytes.
		STBImageWrite.stbi_write_png("target/" + name + ".png", 4, 4, texel.length, image.flip(), 4 * texel.length);
		// Named without .png and one folder up, so it finds the file written above under the
		// loader's own folder and ending.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Var.TEX_LOADER.load("../target/" + name));
		ByteBuffer texels = BufferUtils.createByteBuffer(16 * 4);
		// Read back as RGBA bytes whatever the stored format, four per texel.
		GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
		return new byte[] {texels.get(0), texels.get(1), texels.get(2), texels.get(3)};
	}

	@Test @Order(7)
	void textures_keep_every_mip_level_whole_and_load_grey_files()
	{
		// 8 by 8 RGB, red on the left half and blue on the right: levels 2 and 1 wide have rows
		// of 6 and 3 bytes.
		ByteBuffer image = BufferUtils.createByteBuffer(8 * 8 * 3);
		for(int i = 0; i < 64; i++)
			image.put(i * 3 + (i % 8 < 4 ? 0 : 2), (byte)255);
		STBImageWrite.stbi_write_png("target/rgb8.png", 8, 8, 3, image, 8 * 3);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Var.TEX_LOADER.load("../target/rgb8"));
		// Levels 0 to 3, of widths 8, 4, 2 and 1.
		for(int level = 0; level < 4; level++)
		{
			int w = 8 >> level;
			ByteBuffer texels = BufferUtils.createByteBuffer(w * w * 4);
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, level, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
			// Every row reads as the first one.
			for(int i = w * 4; i < w * w * 4; i++)
				assertEquals(texels.get(i % (w * 4)), texels.get(i), "level " + level);
		}

		// Grey loads as RGB, and grey with alpha as RGBA with its colour premultiplied.
		assertArrayEquals(new byte[] {(byte)200, (byte)200, (byte)200, (byte)255}, load_texel("grey", (byte)200));
		// 200 at alpha 128: 200 * 128 / 255 is about 100.4, stored as 100.
		assertArrayEquals(new byte[] {100, 100, 100, (byte)128}, load_texel("grey_alpha", (byte)200, (byte)128));
	}
}
