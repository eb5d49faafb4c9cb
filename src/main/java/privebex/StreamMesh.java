/*
 * Mesh that keeps positions, colours and normals in client-side buffers and re-uploads them on
 * each update to VBOs whose ids come through set_vbo. The stream level picks how many of the three
 * arrays an update refreshes, starting from positions.
 */
package privebex;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

public class StreamMesh extends Mesh {
	
	private ArrayList<FloatBuffer> buffers = new ArrayList<> ();
	private int[] vbos = new int[3];
	// 0 : vertex (position)
	// 1 : vertex (color)
	// 2 : vertex (normals)
	
	int stream_level = 1;
	
	int texture_id;
	
	public StreamMesh (int id, int vertex_count, float[] positions, float[] colors, float[] normals) {
		super (id, vertex_count, GL11.GL_TRIANGLE_FAN);
		
		buffers.add (BufferUtils.createFloatBuffer (positions.length));
		buffers.get (0).put (positions);
		buffers.get (0).flip ();
		
		buffers.add (BufferUtils.createFloatBuffer (colors.length));
		buffers.get (1).put (colors);
		buffers.get (1).flip ();
		
		buffers.add (BufferUtils.createFloatBuffer (normals.length));
		buffers.get (2).put (normals);
		buffers.get (2).flip ();
		
	}
	
	public FloatBuffer get_buffer (int index) { return buffers.get (index); }
	
	public void update (float[] positions, float[] colors, float[] normals) {
		// put starts at position 0 after the last flip and stops at its limit, so each array must
		// be no longer than the one stored before it, or a BufferOverflowException is thrown.
		buffers.get (0).put (positions);
		buffers.get (0).flip ();
		
		if (stream_level > 1) {
			buffers.get (1).put (colors);
			buffers.get (1).flip ();
			
			if (stream_level > 2) {
				buffers.get (2).put (normals);
				buffers.get (2).flip ();
			}	
		}
		
		for (int i = 0; i < stream_level; i++) {
			GL15.glBindBuffer (GL15.GL_ARRAY_BUFFER, get_vbo (i));
			GL15.glBufferData (GL15.GL_ARRAY_BUFFER, get_buffer (i), GL15.GL_STREAM_DRAW);
		}
		
    GL15.glBindBuffer (GL15.GL_ARRAY_BUFFER,0);
		
	}
	
	
	
	public void set_vbo (int index, int vbo) { vbos[index] = vbo; }
	
	public int get_vbo (int index) { return vbos[index]; }
	
	public void set_texture_id (int texture_id) { this.texture_id = texture_id; }
	
	public int get_texture_id() { return texture_id; }
	
}
