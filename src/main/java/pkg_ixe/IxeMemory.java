package pkg_ixe;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;

/**
 * Copies arrays into direct buffers, flipped so that GL reads them from the start.
 */
public class IxeMemory {
	
	public static IntBuffer array_to_buffer(int[] data) {
		IntBuffer buffer = BufferUtils.createIntBuffer(data.length);
		buffer.put(data);
		buffer.flip();
		return buffer;
	}
	
	public static FloatBuffer array_to_buffer(float[] data) {
		FloatBuffer buffer = BufferUtils.createFloatBuffer(data.length);
		buffer.put(data);
		buffer.flip();
		return buffer;
	}
	
	/**
	 * dest must hold at least list.size() values.
	 */
	public static void list_to_array(ArrayList<Float> list, float[] dest) {
		for (int i = 0; i < list.size(); i++) dest[i] = list.get(i);
	}
	
}
