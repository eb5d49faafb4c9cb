/*
 * Shared settings and mutable globals: resource path, the clear colour and the colours used to
 * fade it between terrains, terrain colours indexed by terrain type, and the reach used to place
 * the player after a fall.
 */
package daldanor;

import org.joml.Random;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class Const {

	public static double pi2 = Math.PI * 2;
	public static float pi2f = (float)pi2;

	public static String RES_PATH = "res/";

	public static final Vector3f player_color = new Vector3f(0.6f, 0.6f, 0.6f);

	public static Vector4f CLEAR_RGBA = new Vector4f(1,0,0,1);
	public static Vector4f NEXT_RGBA = new Vector4f(0);
	/**
	 * These copies are made once at class load; Core keeps them in step with CLEAR_RGBA by calling
	 * set after each change.
	 */
	public static Vector4f BASE_RGBA = new Vector4f(Const.CLEAR_RGBA);
	public static Vector3f CLEAR_RGB = new Vector3f(Const.CLEAR_RGBA.x,
			Const.CLEAR_RGBA.y, Const.CLEAR_RGBA.z);
	public static Random random = new Random();

	public static final Vector3f[] terrain_colors = {
		new Vector3f(1,0,0),
		new Vector3f(0,1,0),
		new Vector3f(0,0,1)
	};

	public static final float MAX_REACH = 10;

}
