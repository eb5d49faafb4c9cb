/*
 * Collects per-frame timing and the input state of the Display's window. dawn registers GLFW
 * callbacks that write key and button codes, cursor position and scroll offsets into fields. day,
 * run once per frame, takes the frame delta and elapsed time (minus time spent paused), advances
 * the shared VarAnim values, then decays key and button codes so that pressed and released are
 * seen for one frame only. Var.DISPLAY must have run its dawn first, because its window id and
 * size are used here. The pause flag and elapsed time are static and so are shared by every Input
 * instance.
 */
package milalix;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWDropCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;

import daldanor.Var;
import daldanor.VarAnim;

import pkg_ixe.Ixe;

public class Input extends CoreComponent {

	/* STATIC VARIABLES */
	
	private static boolean paused = false;
	
	/**
	 * Total time spent paused, which is subtracted from GLFW time to give elapsed_time.
	 */
	private static double pause_mod = 0d;
	private static double elapsed_time = 0d;
	private static float elapsed_timef = 0f;
	
	/* MISC VARIABLES */
	
		private double last_time;
		private float last_timef;
		
		private double dt;
		private float df;
	
		/**
		 * Sized to GLFW's highest code plus one, so codes index the arrays directly.
		 */
		private byte[] keys = new byte[GLFW.GLFW_KEY_LAST + 1];
		private byte[] buttons = new byte[GLFW.GLFW_MOUSE_BUTTON_LAST + 1];
	
		private double[] mouse_position = new double[2];
		private double[] mouse_rel_position = new double[2];
	
		private double[] scroll_offset = new double[2];
		
		double[] screen_xpos = new double[1];
		double[] screen_ypos = new double[1];
		
	/* INSTANCE FUNCTIONS */
	
		public Input() {
			component_name = "cc Input";
		}
		
	/* IMPLEMENTATION */
		
		public void dawn() {
			
			long id = Var.DISPLAY.get_id();
			
			last_time = GLFW.glfwGetTime();
			last_timef = (float)last_time;
			
			// key and button states: 0 up, 1 released, 2 held, 3 pressed
			GLFW.glfwSetKeyCallback(id, new GLFWKeyCallback() {
				@Override
				public void invoke(long window, int key, int scancode, int action, int mods) {
					// This rejects GLFW_KEY_UNKNOWN, which is -1, and any out-of-range code.
					if (key < 0 || key >= keys.length) return;
					switch (action) {
						// GLFW_REPEAT goes to the default branch, so a held key stays at 2.
						case GLFW.GLFW_RELEASE -> keys[key] = 1;
						case GLFW.GLFW_PRESS -> keys[key] = 3;
						default -> {}
					}
				}
				
			});
			
			GLFW.glfwSetMouseButtonCallback(id, new GLFWMouseButtonCallback() {
				@Override
				public void invoke(long window, int button, int action, int mods) {
					switch (action) {
						case GLFW.GLFW_RELEASE -> buttons[button] = 1;
						case GLFW.GLFW_PRESS -> buttons[button] = 3;
						default -> {}
					}
				}
			});
			
			GLFW.glfwSetCursorPosCallback(id, new GLFWCursorPosCallback() {
				@Override
				public void invoke(long window, double xpos, double ypos) {
					mouse_position[0] = xpos;
					mouse_position[1] = ypos;
					
					// Pixels are mapped to -1..1 with y flipped so that up is positive; at
					// 400x400, cursor (100, 100) gives (-0.5, 0.5).
					mouse_rel_position[0] = 2d * mouse_position[0] / Var.DISPLAY.get_width() - 1d;
					mouse_rel_position[1] = -1d*(2d * mouse_position[1] / Var.DISPLAY.get_height() - 1d);
				}
			});
			
			GLFW.glfwSetScrollCallback(id, new GLFWScrollCallback() {
				@Override
				public void invoke(long window, double xoffset, double yoffset) {
					// The offset keeps the last event's value, because day never resets it.
					scroll_offset[0] = xoffset;
					scroll_offset[1] = yoffset;
				}
			});
			
			GLFW.glfwSetDropCallback(id, new GLFWDropCallback() {
				@Override
				public void invoke(long window, int count, long names) {
					// Drag and Drop
				}
			});
			
			GLFW.glfwSetCharCallback(id, new GLFWCharCallback() {
				@Override
				public void invoke(long window, int codepoint) {
					// unicode handling
				}
			});

		}
		
		public void morning() {
			
		}
		
		public void day() {
			
			/* time */
			
			double time = GLFW.glfwGetTime();
			
			// The first frame's delta is measured from the time read in dawn.
			dt = time - last_time;
			df = (float)dt;
			
			last_time = time;
			last_timef = (float)last_time;
			
			// Elapsed time is computed before this frame's delta is added to pause_mod, so the
			// pause adjustment lags by one frame.
			elapsed_time = time - pause_mod;
			elapsed_timef = (float)elapsed_time;
			
			if (paused) pause_mod += dt;
			
			/* animation */
			
			else {
				
				// The flash is the squared remainder of elapsed time over 0.75 s, rising from 0 to
				// about 0.5625 and then resetting; at 1.0 s it is 0.25² = 0.0625.
				float flash_length = 0.75f;
				
				VarAnim.flash = (float)((elapsed_time%flash_length)*(elapsed_time%flash_length));
				
				if (!VarAnim.timeout) VarAnim.clock += df;
				// The 1.001 bound lets difficulty go past 1.0, which is the test that sets
				// min_density to 1.
				VarAnim.difficulty = Ixe.clamp(VarAnim.clock/VarAnim.time_cap, 0, 1.001f);
				
				// Density falls linearly from density_range plus density_low_threshold at
				// difficulty 0 to density_low_threshold at difficulty 1.
				VarAnim.density = (1f-VarAnim.difficulty) * VarAnim.density_range + VarAnim.density_low_threshold;
				VarAnim.min_density = VarAnim.difficulty > 1.0 ? 1f : 0f;
			
			}
			
			/* keyboard release buffer */
			
			// compresses 3 and 2 into 2 signaling that they were still pressed on frame
			
				for (int i = 0; i < keys.length; i++) keys[i] &= 2;
				
				// Masking with 2 also turns a release (1) into up (0), so released is true only
				// until the next day, just like pressed (3).
				for (int i = 0; i < buttons.length; i++) buttons[i] &= 2;
			
		}
		
		public void evening() {
			
		}
		
		public void dusk() {
			
		}
		
		/* GETTERS */
		
		public double dt() {return this.dt;}
		public float df() {return this.df;}
		
		public double t() {return Input.elapsed_time;}
		public float tf() {return Input.elapsed_timef;}
		
		/**
		 * key compares against the raw code, while key_down is true for both 2 and 3.
		 */
		public boolean key(int key, int state) {return keys[key] == state;}
		public boolean key_pressed(int key) {return keys[key] == 3;}
		public boolean key_released(int key) {return keys[key] == 1;}
		public boolean key_down(int key) {return keys[key] >= 2;}
		public boolean key_up(int key) {return keys[key] <= 1;}
		
		public boolean button(int button, int state) {return buttons[button] == state;}
		public boolean button_pressed(int button) {return buttons[button] == 3;}
		public boolean button_released(int button) {return buttons[button] == 1;}
		public boolean button_down(int button) {return buttons[button] >= 2;}
		public boolean button_up(int button) {return buttons[button] <= 1;}
		
		public double mouse_px() {return mouse_position[0];}
		public double mouse_py() {return mouse_position[1];}
		
		public double mouse_rel_px() {return mouse_rel_position[0];}
		public double mouse_rel_py() {return mouse_rel_position[1];}
		
		/* SETTERS */
		
		public void set_paused(boolean paused) {Input.paused = paused;}
}
