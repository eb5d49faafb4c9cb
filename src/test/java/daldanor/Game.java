package daldanor;

import java.util.ArrayList;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.opengl.GL;

import milalix.CoreComponent;
import milalix.Display;
import milalix.Input;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;

import milevio.Projection;

import privebex.Meshes;

import jalsaren.TerrainManager;

/**
 * Test harness: builds the game as MetaCore.start and run do, past the splash, and steps it one
 * frame at a time. Time passes through GLFW's clock and input through the callbacks that Input
 * registered. The game keeps its state in statics, so one JVM holds one Game.
 */
public class Game {

	public Core core = new Core();
	private TerrainManager terrain_manager = new TerrainManager();
	private ArrayList<CoreComponent> core_components = new ArrayList<CoreComponent>();

	private long id;
	private GLFWKeyCallback keys;
	private GLFWMouseButtonCallback buttons;
	private GLFWCursorPosCallback cursor;
	private double time;

	public Game()
	{
		Var.DISPLAY = new Display(800, 800, "Simple Shooter", false);
		Var.DISPLAY.dawn();
		Var.MESH_LOADER = new MeshLoader();
		Var.MESH_LOADER.dawn();
		Var.TEX_LOADER = new TextureLoader();
		Var.TEX_LOADER.dawn();
		Var.RENDER = new RenderManager();
		Var.INPUT = new Input();
		// The clock starts where Input reads it first, so the first frame lasts what frame() says.
		GLFW.glfwSetTime(time);
		Var.INPUT.dawn();
		core_components.add(Var.INPUT);
		core_components.add(Var.RENDER);
		core_components.add(Var.TEX_LOADER);
		core_components.add(Var.MESH_LOADER);
		core_components.add(Var.DISPLAY);

		GL.createCapabilities();
		Var.RENDER.dawn();
		Meshes.init();
		terrain_manager.dawn();
		core.start();

		id = Var.DISPLAY.get_id();
		keys = GLFW.glfwSetKeyCallback(id, null);
		GLFW.glfwSetKeyCallback(id, keys);
		buttons = GLFW.glfwSetMouseButtonCallback(id, null);
		GLFW.glfwSetMouseButtonCallback(id, buttons);
		cursor = GLFW.glfwSetCursorPosCallback(id, null);
		GLFW.glfwSetCursorPosCallback(id, cursor);
		frame();
	}

	/**
	 * One pass of MetaCore's loop; the next frame's df is the time given here.
	 */
	public void frame(double df)
	{
		terrain_manager.morning();
		terrain_manager.day();
		terrain_manager.evening();
		Projection.update(Var.PROJECTION, Var.INV_PROJECTION);
		core.run();
		Var.MOUSE_PICKER.update();

		time += df;
		GLFW.glfwSetTime(time);
		for(CoreComponent cc : core_components)
		{
			cc.morning();
			cc.day();
			cc.evening();
		}
		GLFW.glfwSwapBuffers(id);
		GLFW.glfwPollEvents();
	}

	public void frame() { frame(1.0 / 60.0); }

	public void frames(int n) { for(int i = 0; i < n; i++) frame(); }

	public void seconds(double s) { frames((int)Math.round(s * 60)); }

	/**
	 * Steps frames with no targets on the rings, so that nothing fires at the player.
	 */
	public void calm(double s)
	{
		for(int i = 0; i < Math.round(s * 60); i++)
		{
			TerrainManager.clear_targets();
			frame();
		}
	}

	public void key(int key, int action) { keys.invoke(id, key, 0, action, 0); }

	public void press(int key) { key(key, GLFW.GLFW_PRESS); }

	public void release(int key) { key(key, GLFW.GLFW_RELEASE); }

	public void button(int button, int action) { buttons.invoke(id, button, action, 0); }

	public void mouse(double x, double y) { cursor.invoke(id, x, y); }

	/**
	 * Drops every shot, hit and target, so a test starts from a quiet ring.
	 */
	public void quiet()
	{
		core.bullets_in.clear();
		core.bullets_out.clear();
		core.bullets_off.clear();
		core.hits_in.clear();
		core.hits_out.clear();
		TerrainManager.clear_targets();
	}
}
