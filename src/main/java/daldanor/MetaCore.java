/*
 * Owns the window and the main loop. start() creates the display, loaders, renderer and input,
 * registers them and the terrain manager, then run() creates the OpenGL capabilities, sets GL
 * state and meshes, shows the splash screen and starts Core. Each frame clears to
 * Const.CLEAR_RGBA, handles Escape and F11, steps the manager components, updates the projection,
 * Core and the pickers, then lets the core components render before swapping buffers and polling
 * events. On exit both component lists get dusk().
 */
package daldanor;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static org.lwjgl.glfw.GLFW.glfwPollEvents;
import static org.lwjgl.glfw.GLFW.glfwSetWindowShouldClose;
import static org.lwjgl.glfw.GLFW.glfwSwapBuffers;
import static org.lwjgl.glfw.GLFW.glfwWindowShouldClose;
import static org.lwjgl.opengl.GL11.glClearColor;

import java.util.ArrayList;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import milalix.Component;
import milalix.CoreComponent;
import milalix.Display;
import milalix.Input;
import milalix.ManagerComponent;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;

import rennerex.Interface;
import rennerex.InterfaceRenderer;

import milevio.Projection;

import privebex.Meshes;

import jalsaren.TerrainManager;

public class MetaCore {

	private ArrayList<CoreComponent> core_components = new ArrayList<CoreComponent>();
	private ArrayList<ManagerComponent> manager_components = new ArrayList<ManagerComponent>();
	Core core;

	boolean is_fullscreen = false;

	public void start()
	{
		core = new Core();

		Var.DISPLAY = new Display(800, 800, "Simple Shooter",false);
		Var.DISPLAY.dawn();

		Var.MESH_LOADER = new MeshLoader();
		Var.MESH_LOADER.dawn();

		Var.TEX_LOADER = new TextureLoader();
		Var.TEX_LOADER.dawn();

		Var.RENDER = new RenderManager();
		Var.INPUT = new Input();
		Var.INPUT.dawn();
	
		// Each insert at index 0 puts the newest first, so frame and shutdown order is input,
		// renderer, texture loader, mesh loader, display.
		core_components.add(0, Var.DISPLAY);
		core_components.add(0, Var.MESH_LOADER);
		core_components.add(0, Var.TEX_LOADER);
		core_components.add(0, Var.RENDER);
		core_components.add(0, Var.INPUT);

		manager_components.add(new TerrainManager());

		this.run();
	}
	
	private void init_gl_params()
	{
		//Z buffer
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		//Culling
		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glCullFace(GL11.GL_BACK);
		GL11.glFrontFace(GL11.GL_CCW);
		GL11.glEnable(GL30.GL_FRAMEBUFFER_SRGB);
	}

	private void run()
	{

		// LWJGL needs this before any GL call; the renderer setup, GL state and meshes below
		// depend on it.
		GL.createCapabilities();

		Var.RENDER.dawn();
		this.init_gl_params();

		Meshes.init();

		// Managers start before core.start, which binds the player to TerrainManager's current
		// terrain.
		for(ManagerComponent mc : manager_components)
			mc.dawn();

		this.splash_instructions();
		core.start();

		while(!glfwWindowShouldClose(Var.DISPLAY.get_id()))
		{
			glClearColor(Const.CLEAR_RGBA.x,Const.CLEAR_RGBA.y,Const.CLEAR_RGBA.z,Const.CLEAR_RGBA.w);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

			if(Var.INPUT.key_pressed(GLFW_KEY_ESCAPE))
				glfwSetWindowShouldClose(Var.DISPLAY.get_id(), true);
			if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_F11))
			{
				is_fullscreen = !is_fullscreen;
				Var.DISPLAY.set_fullscreen(is_fullscreen);
			}

			// Managers run all three phases before the projection update and core.run in the same
			// frame.
			for(ManagerComponent mc : manager_components)
			{
				mc.morning();
				mc.day();
				mc.evening();
			}

			Projection.update(Var.PROJECTION, Var.INV_PROJECTION);
			core.run();
			// Pickers update after core.run, so shooting this frame uses the mouse ray from the
			// previous frame.
			this.utility_update();

			//Render
			for(CoreComponent cc : core_components)
			{
				cc.morning();
				cc.day();
				cc.evening();
			}

			//Refresh frame
			glfwSwapBuffers(Var.DISPLAY.get_id());
			glfwPollEvents();

		}

		core.end();
		this.end();

	}

	private void utility_update()
	{
		Var.MOUSE_PICKER.update();
		Var.CENTER_PICKER.update(Var.DISPLAY.get_widthf()/2, Var.DISPLAY.get_heightf()/2);
	}

	private void end()
	{
		for(ManagerComponent mc : manager_components)
			mc.dusk();

		for(Component cc : core_components)
			cc.dusk();

	}

	/**
	 * Shows the splash image until the window is closing, Space is pressed or the input clock
	 * reaches 10 s; it ticks display and input itself because the main loop is not running yet.
	 */
	private void splash_instructions()
	{
		boolean exit_splash = false;
		String tex_path = "splash4";
		int tex_id = Var.TEX_LOADER.load(tex_path);
		ArrayList<Interface> splash_screen = new ArrayList<Interface>();
		splash_screen.add(new Interface(
					new Vector2f(0,0), //position
					new Vector2f(1,1), //scale
					tex_id));
		InterfaceRenderer splash = new InterfaceRenderer(splash_screen);

		while(!glfwWindowShouldClose(Var.DISPLAY.get_id()) && Var.INPUT.t() < 10.0
			&& !exit_splash)
		{

			if(Var.INPUT.key_pressed(GLFW_KEY_ESCAPE))
				glfwSetWindowShouldClose(Var.DISPLAY.get_id(), true);
			if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_F11))
			{
				is_fullscreen = !is_fullscreen;
				Var.DISPLAY.set_fullscreen(is_fullscreen);
			}
			if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_SPACE))
			{
				exit_splash = true;
			}

			splash.dawn();

			GL11.glClearColor(0, 0, 0, 1);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

			//Render
			splash.morning();
			splash.day();
			splash.evening();

			//Refresh frame
			glfwSwapBuffers(Var.DISPLAY.get_id());
			Var.DISPLAY.day();
			Var.INPUT.day();
			glfwPollEvents();
		}

		splash.dusk();
	}

}
