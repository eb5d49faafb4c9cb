package pkg_ixe;

import org.joml.Vector3f;

public class Ixe {
	
	/**
	 * Whether p lies within range of the origin.
	 */
	public static boolean within(Vector3f p, float range) {
		return p.length() <= range;
	}
	
	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
	
}
