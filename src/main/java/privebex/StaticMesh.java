package privebex;

import org.lwjgl.opengl.GL11;

/**
 * A mesh uploaded once and drawn as triangles.
 */
public class StaticMesh extends Mesh {
	
	public StaticMesh (int id, int vertex_count) {
		super (id, vertex_count, GL11.GL_TRIANGLES);
	}
	
}
