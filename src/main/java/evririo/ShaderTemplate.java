/*
 * Base for shader programs: the constructor reads a vertex and a fragment source named after the
 * shader, compiles both and links them into one program. The subclass supplies attribute bindings
 * before the link and uniform locations after it. morning makes the program current, evening
 * releases it, and dusk frees the program and both shaders. The load overloads act on whichever
 * program is current, so they belong between morning and evening.
 */
package evririo;

import static org.lwjgl.opengl.GL20.*;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.FloatBuffer;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import daldanor.Const;

import milalix.Component;

public abstract class ShaderTemplate extends Component {
  
  private static String file_path = Const.RES_PATH+"shaders/";
  
  private int program_id;
  private int vertex_id;
  private int fragment_id;
  
  /**
   * Reused by every matrix upload; its 16 floats hold one 4x4 matrix.
   */
  private FloatBuffer matrix_buffer = BufferUtils.createFloatBuffer (16);
  
  public ShaderTemplate (String name) {
    
    this.vertex_id   = parse_shader (name + ".vs", GL_VERTEX_SHADER);
    this.fragment_id = parse_shader (name + ".fs", GL_FRAGMENT_SHADER);
    
    this.program_id = glCreateProgram ();
    glAttachShader (program_id, vertex_id);
    glAttachShader (program_id, fragment_id);
    
    // Attribute bindings only take effect at link time, so binds must run before glLinkProgram.
    binds ();
    
    glLinkProgram (program_id);
    glValidateProgram (program_id);
    
    // Uniform locations exist only once the program is linked; an unknown or unused name yields
    // -1.
    locations ();
    
  }
  
  public void dawn() {
    
  }
  
  public void morning() {
    glUseProgram (program_id);
  }
  
  public void day() {
    
  }
  
  public void evening() {
    glUseProgram (0);
  }
  
  /**
   * Unbinds first, then detaches and deletes; the three ids are not valid afterwards.
   */
  public void dusk() {
    this.evening ();
    glDetachShader (program_id, vertex_id);
    glDetachShader (program_id, fragment_id);
    glDeleteShader (vertex_id);
    glDeleteShader (fragment_id);
    glDeleteProgram (program_id);
  }
  
  
  protected abstract void binds();
  protected void bind (int location, String name) {
    glBindAttribLocation (program_id, location, name);
  }
  
  protected abstract void locations();
  protected int location (String name) {
    return glGetUniformLocation (program_id, name);
  }
  
  protected void load (int location, float v) {
    glUniform1f (location, v);
  }
  /**
   * A boolean goes to a float uniform as 1 or 0.
   */
  protected void load (int location, boolean v) {
    glUniform1f (location, v ? 1 : 0);
  }
  protected void load (int location, Vector2f v) {
    glUniform2f (location, v.x, v.y);
  }
  protected void load (int location, float v1, float v2) {
    glUniform2f (location, v1, v2);
  }
  protected void load (int location, Vector3f v) {
    glUniform3f (location, v.x, v.y, v.z);
  }
  protected void load (int location, float v1, float v2, float v3) {
    glUniform3f (location, v1, v2, v3);
  }
  protected void load (int location, Vector4f v) {
    glUniform4f (location, v.x, v.y, v.z, v.w);
  }
  protected void load (int location, float v1, float v2, float v3, float v4) {
    glUniform4f (location, v1, v2, v3, v4);
  }
  protected void load (int location, Matrix4f v) {
    // JOML writes the matrix in column-major order, so no transpose is requested.
    v.get (matrix_buffer);
    glUniformMatrix4fv (location, false, matrix_buffer);
  }
  
  public void connect_texture_units() {
    
  }
  
  
  private static int parse_shader (String file, int type) {
    
    StringBuilder source = new StringBuilder ();
    
    // On a read error the trace is printed and whatever was read, possibly nothing, is still
    // compiled; a source that fails to compile ends the process with status -1.
    try {
      BufferedReader reader = new BufferedReader (new FileReader (file_path+file));
      String line;
      while ((line = reader.readLine ()) != null) {
        source.append (line).append ("\n");
      }
      reader.close ();
    } catch (IOException e) {
      e.printStackTrace ();
    }
    
    int shader_id = glCreateShader (type);
    glShaderSource (shader_id, source);
    glCompileShader (shader_id);
    
    if (glGetShaderi (shader_id, GL_COMPILE_STATUS) == GL11.GL_FALSE) {
      System.err.println ("Shader did not compile: " + file);
      System.exit (-1);
    }
    
    return shader_id;
  }
  
}
