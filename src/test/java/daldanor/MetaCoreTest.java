package daldanor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

/**
 * Start, quit and fullscreen: the game started as a player starts it, on a thread of its own,
 * played through the X server with java.awt.Robot and looked at on the screen.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MetaCoreTest {

	Thread game;
	Throwable failure;
	Robot robot;
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	// Display centres the 800 by 800 window on the screen.
	int cx = screen.width / 2;
	int cy = screen.height / 2;

	@BeforeAll
	void start() throws Exception
	{
		robot = new Robot();
		game = new Thread(() -> CoreMain.main(new String[0]));
		game.setUncaughtExceptionHandler((t, e) -> failure = e);
		game.start();
	}

	void until(String what, BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertNull(failure);
		assertTrue(condition.getAsBoolean(), what);
	}

	void key(int key)
	{
		// Held over several frames, so that Input sees the press on its own.
		robot.keyPress(key);
		robot.delay(300);
		robot.keyRelease(key);
	}

	boolean shows(int r, int g, int b)
	{
		Color c = robot.getPixelColor(cx, cy);
		return Math.abs(c.getRed() - r) < 30 && Math.abs(c.getGreen() - g) < 30 && Math.abs(c.getBlue() - b) < 30;
	}

	// The player is drawn in 0.6 grey, which the sRGB framebuffer stores as about 203.
	boolean shows_player() { return shows(203, 203, 203); }

	@Test @Order(1)
	void start_opens_the_window_shows_the_splash_and_space_enters_the_game() throws Exception
	{
		until("the window", () -> Var.INPUT != null);
		assertEquals(800, Var.DISPLAY.get_width());
		assertEquals(800, Var.DISPLAY.get_height());
		until("the white splash", () -> shows(255, 255, 255));
		assertNull(Var.PLAYER);

		robot.mouseMove(cx + 300, cy + 300);
		key(KeyEvent.VK_SPACE);
		until("the game", () -> Var.PLAYER != null);
		until("the player at the centre", this::shows_player);
	}

	@Test @Order(2)
	void f11_toggles_fullscreen_and_back_and_the_game_still_draws() throws Exception
	{
		key(KeyEvent.VK_F11);
		until("fullscreen", () -> Var.DISPLAY.get_width() == screen.width);
		until("the player in fullscreen", this::shows_player);
		key(KeyEvent.VK_F11);
		until("the window", () -> Var.DISPLAY.get_width() == 800);
		until("the player in the window", this::shows_player);
	}

	@Test @Order(3)
	void esc_ends_the_loop_and_dusk_closes_it_all() throws Exception
	{
		key(KeyEvent.VK_ESCAPE);
		game.join(10000);
		assertFalse(game.isAlive());
		assertNull(failure);
		// Display's dusk, the last of them, terminated GLFW: its clock reads 0.
		assertEquals(0, GLFW.glfwGetTime());
	}
}
