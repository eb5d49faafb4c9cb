/*
 * Shared animation and difficulty values; Core resets clock and sets timeout on game over, clears
 * timeout after a switch, and reads difficulty to scale target growth.
 */
package daldanor;

public class VarAnim {

	public static float flash = 0.0f;

	public static float clock = 0.0f;
	public static boolean timeout = false;
	private static float ten_minutes = 600;
	private static float twenty_seconds = 20;
	public static float time_cap = ten_minutes;

	public static float difficulty = 0;

	public static float density = 0;
	public static float density_range =20;
	public static float density_low_threshold = 0.001f;
	public static float min_density = 0;

}
