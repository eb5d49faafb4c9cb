package privebex;

/**
 * A VAO id, its vertex count and the GL primitive it is drawn with.
 */
public class Mesh {
	
	private int id;
	private int vertex_count;
	private int draw_type;
	
	public Mesh (int id, int vertex_count, int draw_type) {
		this.id = id;
		this.vertex_count = vertex_count;
		this.draw_type = draw_type;
	}
	
	public int get_id() { return id; }
	
	public int get_vertex_count() { return vertex_count; }
	
	public int get_draw_type() { return draw_type; }
	
}
