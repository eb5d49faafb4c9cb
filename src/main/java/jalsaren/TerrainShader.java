/*
 * Wraps the "terrain" shader program for TerrainRenderer. binds() ties vertex attribute 0 to
 * position, locations() caches each uniform location, and the load_* methods push values to those
 * cached locations.
 */
package jalsaren;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import evririo.ShaderTemplate;

public class TerrainShader extends ShaderTemplate
{
    /**
     * Each location field is filled once by locations() and reused by the matching load method.
     */
    private int location_transform;
    private int location_view;
    private int location_projection;
    private int location_color;
    private int location_clear;
    private int location_orientation;
    private int location_blend;
    private int location_flash;
    private int location_density;
    private int location_min_density;
    
    public TerrainShader()
    {
        super("terrain");
    }
    
    @Override
    protected void binds()
    {
        // Index 0 must match the glEnableVertexAttribArray(0) call in TerrainRenderer.day().
        super.bind(0, "position");
    }
    
    @Override
    protected void locations()
    {
        location_transform = super.location("transform");
        location_view = super.location("view");
        location_projection = super.location("projection");
        location_color = super.location("color");
        location_blend = super.location("blend");
        location_clear = super.location("clear");
        location_flash = super.location("flash");
        location_density = super.location("density");
        location_min_density = super.location("min_density");
        location_orientation = super.location("orientation");
    }
    
    public void load_transform(Matrix4f m)
    {
        super.load(location_transform, m);
    }
    
    public void load_view(Matrix4f m)
    {
        super.load(location_view, m);
    }
    
    public void load_projection(Matrix4f m)
    {
        super.load(location_projection, m);
    }
    
    public void load_color(Vector3f color)
    {
        super.load(location_color, color);
    }
    
    public void load_clear(Vector3f clear)
    {
        super.load(location_clear, clear);
    }
    
    public void load_blend(float blend)
    {
        super.load(location_blend, blend);
    }
    
    public void load_flash(float flash)
    {
        super.load(location_flash, flash);
    }
    
    public void load_density(float density, float min_density)
    {
        // Both values are loaded in one call, so the density pair is always set together.
        super.load(location_density, density);
        super.load(location_min_density, min_density);
    }
    
    public void load_orientation(byte orientation)
    {
        // Maps orientation 0–3 to a unit 2D direction, a quarter turn per step; for example, 3
        // gives (0, -1). Any other value loads nothing, and the uniform keeps its previous value.
        switch(orientation)
        {
            case 0: super.load(location_orientation, 1, 0); break;
            case 1: super.load(location_orientation, 0, 1); break;
            case 2: super.load(location_orientation, -1, 0); break;
            case 3: super.load(location_orientation, 0, -1); break;
        }
    }
}
