/*
 * Builds OpenGL vertex arrays and buffers from Java arrays and returns mesh handles for them. Each
 * load method creates and binds a VAO, uploads data through store (one VBO per attribute) and,
 * where indices exist, through an element buffer, then unbinds the VAO. Every VAO and VBO id is
 * recorded so that dusk can delete them all. StreamMesh objects keep their own buffers, and day
 * uploads their positions and colors again every frame for each mesh in Dyn.RENDER_LIST_STREAM. A
 * current GL context is needed before any call.
 */
package milalix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import daldanor.Dyn;

import pkg_ixe.IxeMemory;

import privebex.Mesh;
import privebex.StaticMesh;
import privebex.StreamMesh;

public class MeshLoader extends CoreComponent {

	/* MISC VARIABLES */
	
		private ArrayList<Integer> vaos = new ArrayList<>();
		private ArrayList<Integer> vbos = new ArrayList<>();
		
	/* INSTANCE FUNCTIONS */
	
		public MeshLoader() {
			component_name = "cc MeshLoader";	
		}
		
		/* REGISTRATION FUNCTIONS */
		
		public StaticMesh load_static(float[] positions, int[] indices) {
			
			int vao = GL30.glGenVertexArrays();
			vaos.add(vao);
			GL30.glBindVertexArray(vao);
			
			// The element buffer is bound while the VAO is bound so that the VAO records it, which
			// is why this happens before the unbind.
			bind_indices_buffer(IxeMemory.array_to_buffer(indices));
			store(0, 3, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);

			GL30.glBindVertexArray(0);
			
			return new StaticMesh(vao, indices.length);
		}
		
		/**
		 * These are 2D positions without indices, so the vertex count is length/2; 12 floats give
		 * 6 vertices.
		 */
		public StaticMesh load_interface(float[] positions) {
			
			int vao = GL30.glGenVertexArrays();
			vaos.add(vao);
			GL30.glBindVertexArray(vao);
			
			store(0, 2, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);

			GL30.glBindVertexArray(0);
			
			return new StaticMesh(vao, positions.length/2);
		}
		
		public Mesh load_mesh(float[] positions, int draw_type) {
			
			int vao = GL30.glGenVertexArrays();
			vaos.add(vao);
			GL30.glBindVertexArray(vao);

			store(0, 3, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);

			GL30.glBindVertexArray(0);
			
			// The vertex count is length/3, with positions taken as x, y, z triples.
			return new Mesh(vao, positions.length / 3, draw_type);
			
		}
		
		public StreamMesh load_stream(float[] positions, int[] indices, float[] colors, float[] normals) {
			
			int vao = GL30.glGenVertexArrays();
			vaos.add(vao);
			
			StreamMesh mesh = new StreamMesh(vao, indices.length, positions, colors, normals);
			
			GL30.glBindVertexArray(vao);
			
			bind_indices_buffer(IxeMemory.array_to_buffer(indices));
			
			// attribute and buffer slots: 0 positions, 1 colors, 2 normals
			int positions_vbo = store(0, 3, mesh.get_buffer(0), GL15.GL_STREAM_DRAW);
			int colors_vbo = store(1, 3, mesh.get_buffer(1), GL15.GL_STREAM_DRAW);
			int normals_vbo = store(2, 3, mesh.get_buffer(2), GL15.GL_STREAM_DRAW);
			// The VBO ids are stored in the mesh because day rebinds them by slot to upload new
			// data.
			mesh.set_vbo(0, positions_vbo);
			mesh.set_vbo(1, colors_vbo);
			mesh.set_vbo(2, normals_vbo);
			
			GL30.glBindVertexArray(0);
			
			return mesh;		
			
		}
		
		/* HELPER FUNCTIONS */
		
		private int bind_indices_buffer(IntBuffer buffer) {
			
			int vbo = GL30.glGenBuffers();
			vbos.add(vbo);
			GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, vbo);
			GL30.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, buffer, GL15.GL_STATIC_DRAW);
			
			return vbo;		
		}
		
		/**
		 * This sets up attribute index with dimension floats per vertex, packed tight with stride
		 * 0 and offset 0. The array buffer can be unbound afterwards because glVertexAttribPointer
		 * has already tied the attribute to this VBO.
		 */
		private int store(int index, int dimension, FloatBuffer buffer, int buffer_data_usage) {
			
			int vbo = GL30.glGenBuffers();
			vbos.add(vbo);
			GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, vbo);
			GL30.glBufferData(GL30.GL_ARRAY_BUFFER, buffer, buffer_data_usage);
			GL20.glVertexAttribPointer(index, dimension, GL11.GL_FLOAT, false, 0, 0L);
			GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, 0);
			
			return vbo;
		}
	
	/* IMPLEMENTATION */
	
		public void dawn() {
			
		}
		
		public void morning() {
			
		}
	
		public void day() {
			
			for (StreamMesh m : Dyn.RENDER_LIST_STREAM) {
				
				// glBufferData reallocates the storage with the mesh's current buffer contents;
				// only slots 0 and 1 are refreshed, and the normals in slot 2 keep their first
				// upload.
				GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, m.get_vbo(0));
				GL30.glBufferData(GL30.GL_ARRAY_BUFFER, m.get_buffer(0), GL15.GL_STREAM_DRAW);
				
				GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, m.get_vbo(1));
				GL30.glBufferData(GL30.GL_ARRAY_BUFFER, m.get_buffer(1), GL15.GL_STREAM_DRAW);
				
				GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, 0);
				
			}
			
		}
		
		public void evening() {
			
			
		}
		
		public void dusk() {
			
			// Deletion here covers every VAO and VBO any load call created.
			for (int vao : vaos) GL30.glDeleteVertexArrays(vao);
			for (int vbo : vbos) GL30.glDeleteBuffers(vbo);
			
		}
}
