/*
 * Builds the shared meshes once through the mesh loader and keeps them in static fields for the
 * renderers. These are a circle, two identical quads, a 1001-point disc for terrain, a bullet
 * triangle and a 2D quad for the interface. Each 3D mesh lies in the z = 0 plane with a radius or
 * half-size of 1.
 */
package privebex;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import daldanor.Const;
import daldanor.Var;

import pkg_ixe.IxeMemory;

public class Meshes {
  
  public static Mesh circle;
  public static Mesh square;
  public static Mesh target;
  public static Mesh terrain;
  public static Mesh bullet;
  
  public static StaticMesh gui;
  
  public static void init() {
    make_circle();
    make_square();
    make_target();
    make_terrain();
    make_bullet();
    
    make_gui();
  }
  
  private static void make_gui() {
    // Four 2D corners in triangle-strip order, matching the GL_TRIANGLE_STRIP draw in
    // InterfaceRenderer.
    gui = Var.MESH_LOADER.load_interface (new float[] {
      -1,-1,
      1,-1,
      -1,1,
      1,1
    });
  }
  
  private static void make_circle() {
    int range = 50;
    // Room for a centre point plus range + 1 rim points, which is 52 vertices or 156 floats for
    // range 50. The first and last rim points meet at angles 0 and -2π, up to rounding, so the fan
    // closes. Starting at the top (0,1), the falling angle runs counter-clockwise with x right and
    // y up.
    float[] vertices = new float[(range + 2) * 3];
    vertices[0] = 0f;
    vertices[1] = 0f;
    vertices[2] = 0f;
    double a = 0;
    double da = Const.pi2/range;
    float z = 0;
    for (int i = 0; i <= range; i++) {
      vertices[(i+1)*3 + 0] = (float) Math.sin(a);
      vertices[(i+1)*3 + 1] = (float) Math.cos(a);
      vertices[(i+1)*3 + 2] = z;
      a -= da;
    }
    circle = Var.MESH_LOADER.load_mesh (vertices, GL11.GL_TRIANGLE_FAN);
  }
  
  private static void make_square() {
    float[] vertices = new float[] {
      -1,1,0,
      -1,-1,0,
      1,-1,0,
      1,1,0
    };
    square = Var.MESH_LOADER.load_mesh (vertices, GL11.GL_TRIANGLE_FAN);
  }
  
  private static void make_target() {
    float[] vertices = new float[] {
      -1,1,0,
      -1,-1,0,
      1,-1,0,
      1,1,0
    };
    target = Var.MESH_LOADER.load_mesh (vertices, GL11.GL_TRIANGLE_FAN);    
  }
  
  private static void make_terrain() {
    ArrayList<Float> vertices = new ArrayList<> ();
    // No centre vertex: the fan pivots on the first rim point, and 1001 points, the last back at
    // about 2π, cover the disc.
    int range = 1000;
    double a = 0;
    double da = Const.pi2/range;
    float z = 0;
    for (int i = 0; i <= range; i++) {
      vertices.add ((float) Math.sin(a));
      vertices.add ((float) Math.cos(a));
      vertices.add (z);
      a += da;
    }
    float[] v_a = new float[vertices.size()];
    IxeMemory.list_to_array (vertices, v_a);
    terrain = Var.MESH_LOADER.load_mesh (v_a, GL11.GL_TRIANGLE_FAN);
  }
  
  private static void make_bullet() {
    
    double da = Const.pi2/3;
    double offset = Math.PI/6;
    // Corners at 30, 270 and 150 degrees, listed as 0, 2, 1 so they run counter-clockwise like the
    // circle.
    float[] vertices = new float[] {
      (float) Math.sin(da*0 + offset), (float) Math.cos(da*0 + offset), 0,
      (float) Math.sin(da*2 + offset), (float) Math.cos(da*2 + offset), 0,
      (float) Math.sin(da*1 + offset), (float) Math.cos(da*1 + offset), 0
    };
    bullet = Var.MESH_LOADER.load_mesh (vertices, GL11.GL_TRIANGLE_FAN);
  }
  
}
