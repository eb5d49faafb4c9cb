/*
 * Draws each terrain in the given list as a smoothed line strip of the shared terrain mesh.
 * Blending is on and depth writes are off between morning() and evening(). day() loads the
 * per-frame uniforms once, then sets line width, color, blend, transform and orientation for each
 * terrain before its draw.
 */
package jalsaren;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import daldanor.Const;
import daldanor.Var;
import daldanor.VarAnim;

import privebex.Mesh;
import privebex.Meshes;

import evririo.RendererTemplate;

public class TerrainRenderer extends RendererTemplate
{
    TerrainShader shader;
    ArrayList<Terrain> render_list;
    
    public TerrainRenderer(ArrayList<Terrain> render_list)
    {
        this.render_list = render_list;
    }
    
    @Override
    public void dawn()
    {
        shader = new TerrainShader(); 
    }
    
    @Override
    public void morning()
    {
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDepthMask(false);
    }
    
    @Override
    public void day()
    {
        shader.morning();
        shader.load_projection(Var.PROJECTION);
        shader.load_clear(Const.CLEAR_RGB);
        
        Mesh m = Meshes.terrain;
        GL30.glBindVertexArray(m.get_id());
        // Attribute 0 matches the "position" binding in TerrainShader.binds().
        GL20.glEnableVertexAttribArray(0);
        
        // Flash takes effect only once VarAnim.difficulty reaches 1; below that, a constant 1 is
        // loaded.
        shader.load_flash(VarAnim.difficulty >= 1.0f ? VarAnim.flash : 1);
        shader.load_density(VarAnim.density, VarAnim.min_density);
        shader.load_view(Var.CAMERA.get_view());
        
        for(Terrain t : render_list)
        {
            // Line width tracks the terrain's scale, which comes from player health, so width
            // changes with health in the same way as size.
            GL11.glLineWidth(t.get_scale().x);
            shader.load_color(t.get_color());
            shader.load_blend(t.get_comp_blend());
            shader.load_transform(t.get_transform());
            shader.load_orientation(t.get_orientation());
            GL11.glDrawArrays(GL11.GL_LINE_STRIP, 0, m.get_vertex_count());
        }
        
        GL20.glDisableVertexAttribArray(0);
        GL30.glBindVertexArray(0);
        
        shader.evening();
    }
    
    @Override
    public void evening()
    {
        // Depth writes come back on, or the next frame's glClear leaves the depth buffer as it is.
        GL11.glDepthMask(true);
    }
    
    @Override
    public void dusk()
    {
        shader.dusk();
    }
}
