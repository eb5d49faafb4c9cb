/*
 * Creates one GLFW window with an OpenGL context and keeps it in step with the CoreComponent
 * lifecycle. dawn sets up GLFW, applies the window hints and opens the window; day reads the
 * window size each frame to refresh the aspect ratio and viewport; dusk destroys the window and
 * shuts GLFW down. When opened windowed, the window is made square and fitted inside the primary
 * monitor; fullscreen uses the monitor's video mode size. base_width and base_height hold the last
 * windowed size so that set_fullscreen can switch back to it.
 */
package milalix;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

public class Display extends CoreComponent {

	/* MISC VARIABLES */
	
	private int[] width = new int[1];
	private int[] height = new int[1];
	/**
	 * Holds the last windowed size; set_fullscreen restores it when leaving fullscreen.
	 */
	private int base_width = 400;
	private int base_height = 400;
	
	/**
	 * Primary monitor size, read in open_window; it stays 0 until dawn has run.
	 */
	private int primary_max_width = 0;
	private int primary_max_height = 0;
	
	private float aspect = 1.0f;
	
	private long id;
	
	private String title;
	
	private boolean fullscreen;
	
	/* INITIALIZATION */
	
	private void init_window_hints() {
		GLFW.glfwDefaultWindowHints();
		// The window is created hidden so it can be moved to the centre before glfwShowWindow
		// makes it visible.
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE);
		GLFW.glfwWindowHint(GLFW.GLFW_DECORATED, fullscreen ? GLFW.GLFW_FALSE : GLFW.GLFW_TRUE);
	}
	
	private void open_window() {
		
		GLFWVidMode vidmode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());
		primary_max_width = vidmode.width();
		primary_max_height = vidmode.height();
		
		if (fullscreen) {
			width[0] = primary_max_width;
			height[0] = primary_max_height;
			id = GLFW.glfwCreateWindow(width[0], height[0], title, GLFW.glfwGetPrimaryMonitor(), MemoryUtil.NULL);
		}
			
		else {
			
			int navbar_bleed = 75; // pixel bleed caused by title and task bars
			
			// Each side is capped at the monitor size minus 75 px, then the longer side is cut to
			// the shorter; a 2000x2000 request on a 1920x1080 monitor becomes 1845x1005 and then
			// 1005x1005.
			if (width[0] > primary_max_width - navbar_bleed) width[0] = primary_max_width-navbar_bleed;
			if (height[0] > primary_max_height - navbar_bleed) height[0] = primary_max_height-navbar_bleed;
			
			if (width[0] < height[0]) height[0] = width[0];
			else width[0] = height[0];
			
			id = GLFW.glfwCreateWindow(width[0], height[0], title, MemoryUtil.NULL, MemoryUtil.NULL);
		}
			
		
		if (id == MemoryUtil.NULL) throw new RuntimeException("Failed to create the GLFW window");
		
		// The size is read back from GLFW so that centring uses the size actually granted;
		// 1005x1005 on 1920x1080 is placed at (457, 37) by integer division.
		GLFW.glfwGetWindowSize(id, width, height);
		GLFW.glfwSetWindowPos(id, (primary_max_width - width[0])/2, (primary_max_height - height[0])/2);
		
		GLFW.glfwSetInputMode(id, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
		
		// The context must be current before any GL call, including the viewport in day and the
		// loaders' buffer uploads; swap interval 1 waits one vertical refresh per buffer swap.
		GLFW.glfwMakeContextCurrent(id);
		GLFW.glfwSwapInterval(1);
		
		GLFW.glfwShowWindow(id);
	}
	
	/* INSTANCE FUNCTIONS */
	
	public Display(int width, int height, String title, boolean fullscreen) {
		
		this.base_width = width;
		this.base_height = height;
		
		this.width[0] = width;
		this.height[0] = height;
		
		this.title = title;
		
		this.fullscreen = fullscreen;
		
		component_name = "cc Display";
	}
	
	/* IMPLEMENTATION */
	
	public void dawn() {
		
		// The error callback is set before glfwInit so that init errors are printed too; dusk
		// frees it after termination.
		GLFWErrorCallback.createPrint(System.err).set();
		
		if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialize GLFW");
		
		init_window_hints();
		open_window();
	}
	
	public void morning() {
		
	}
	
	public void day() {
		
		// A minimized window reports a size of 0, which would make the aspect infinite or NaN, so
		// the last size is kept until it is restored.
		if (GLFW.glfwGetWindowAttrib(id, GLFW.GLFW_ICONIFIED) == GLFW.GLFW_TRUE) return;
		// The window is not iconified here, so width and height are nonzero when the aspect is
		// computed.
		GLFW.glfwGetWindowSize(id, width, height);
		aspect = (float)width[0]/(float)height[0];
		GL11.glViewport(0, 0, width[0], height[0]);
		
		// The size is stored only while windowed, so a fullscreen size never replaces the windowed
		// size that set_fullscreen restores.
		if (!fullscreen) {
			base_width = width[0];
			base_height = height[0];
		}
	}
	
	public void evening() {

	}
	
	public void dusk() {
		// Callbacks, including the ones Input registers, are released before the window is
		// destroyed, and GLFW is terminated last.
		Callbacks.glfwFreeCallbacks(id);
		GLFW.glfwDestroyWindow(id);
		
		GLFW.glfwTerminate();
		GLFW.glfwSetErrorCallback(null).free();
	}
	
	/* GETTERS */
	
	public long get_id() {return this.id;}
	
	/**
	 * Returned as double for Input's cursor mapping and as float for the renderers.
	 */
	public double get_width() {return this.width[0];}
	public double get_height() {return this.height[0];}
	
	public float get_widthf() {return this.width[0];}
	public float get_heightf() {return this.height[0];}
	
	public float get_aspect() {return this.aspect;}
	
	/* SETTERS */
	
	public void set_fullscreen(boolean fullscreen) {
		// The size is picked first because both the size and the centring offsets passed below
		// depend on the mode.
		this.fullscreen = fullscreen;
		
		if (fullscreen) {
			width[0] = primary_max_width;
			height[0] = primary_max_height;
		}
			
		else {
			width[0] = base_width;
			height[0] = base_height;
		}
			
		
		// Passing no monitor (NULL) makes the window windowed. In fullscreen, GLFW ignores the
		// position arguments.
		GLFW.glfwSetWindowMonitor(
			id, 
			fullscreen ? GLFW.glfwGetPrimaryMonitor() : MemoryUtil.NULL,
			(primary_max_width - width[0])/2,
			(primary_max_height - height[0])/2,
			width[0],
			height[0],
			GLFW.GLFW_DONT_CARE
		);
	}
	
}
