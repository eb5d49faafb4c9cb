/*
 * Holds one terrain layer with its color, orientation, per-frame scale and blend, and the targets
 * that spawn on it. Each update() call advances any color or fade transition, updates and prunes
 * targets, and may spawn a target when the terrain is active. It then derives blend and scale from
 * player health and rebuilds the transform. The init_*_transition and reset_*_transition methods
 * switch the transitions and pass the same request on to every current target. get_transform,
 * get_color, get_comp_blend and get_orientation are read back for drawing.
 */
package jalsaren;

import java.util.ArrayList;
import java.util.Iterator;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import daldanor.Const;
import daldanor.Var;

import velvinex.AbstractEntity;
import velvinex.Target;

import milevio.Transform;

import privebex.Meshes;

public class Terrain extends AbstractEntity
{
    private Matrix4f transform = new Matrix4f();
    /**
     * Refers to the shared Const.terrain_colors entry and is never written here; color is a
     * separate copy, and only that copy changes during transitions.
     */
    private Vector3f base_color;
    private Vector3f color;
    private Vector3f next_color = new Vector3f();
    private byte orientation;
    
    private boolean color_transition = false;
    private int type;
    
    private float scale_coef = 1;
    private float scale_factor = 0;
    private boolean scale_reverse = false;
    private boolean is_active = false;
    /**
     * Set to 1 for the active terrain, otherwise to the last scale divided by Const.MAX_REACH;
     * get_comp_blend adds blend_mod, which only falls while a fade runs.
     */
    private float blend = 1;
    
    private boolean fade_transition = false;
    private float blend_mod = 0;
    
    ArrayList<Target> targets = new ArrayList<Target>();
    
    public Terrain(int type, byte orientation)
    {
        this.type = type;
        this.orientation = orientation;
        this.base_color = Const.terrain_colors[type];
        this.color = new Vector3f(this.base_color);
        set_scale(Const.MAX_REACH);
    }
    
    public void set_active(boolean is_active)
    {
        this.is_active = is_active;
    }
    
    public boolean is_active()
    {
        return is_active;
    }
    
    public Matrix4f get_transform()
    {
        return transform;
    }
    
    public Vector3f get_color()
    {
        return color;
    }
    
    public int get_type()
    {
        return type;
    }
    
    public void update()
    {
        if(color_transition == true)
        {
            // Each call moves color by (next_color - base_color) times Var.INPUT.df(), so the step
            // is measured from the base color, not from the current color, and stays the same
            // until reset_color_transition.
            float r = color.x + (next_color.x - base_color.x) * Var.INPUT.df(); 
            float g = color.y + (next_color.y - base_color.y) * Var.INPUT.df(); 
            float b = color.z + (next_color.z - base_color.z) * Var.INPUT.df(); 
            color.set(r, g, b);
        }
        
        if(fade_transition == true)
            blend_mod -= Var.INPUT.df();
        
        // An explicit iterator lets dead targets be removed inside the loop without a
        // ConcurrentModificationException; kills count toward the player only while this terrain
        // is active.
        for(Iterator<Target> it = targets.iterator(); it.hasNext(); )
        {
            Target t = it.next();
            t.set_base_color(color);
            t.update();
            if((t.is_killed() == true) || (t.get_health() <= 0))
            {
                it.remove();
                if(is_active == true)
                    Var.PLAYER.kill_inc();
            }
        }
        
        // A draw below 0.005 spawns a target, about once every two hundred updates.
        if(is_active == true)
            if(Const.random.nextFloat() < 0.005f)
                spawn_target();
        
        // get_scale() still holds the last update's value here, because set_scale runs further
        // down.
        blend = 1;
        if(is_active == false)
            blend = get_scale().x / Const.MAX_REACH;
        
        float s = (float) Var.PLAYER.get_health();
        // Example with coef 5, factor 0.5 and health 4: 5 + 0.5 * (10 - 4) = 8.
        if(scale_reverse == true)
            s = scale_coef + (scale_factor * (10 - s));
        
        set_scale(s);
        
        Transform.update(get_position(), get_rotation(), get_scale(), transform);
    }
    
    public void set_scaling_params(boolean reverse, float coef, float factor)
    {
        this.scale_reverse = reverse;
        this.scale_coef = coef;
        this.scale_factor = factor;
    }
    
    public float get_comp_blend()
    {
        return blend + blend_mod;
    }
    
    public void spawn_target()
    {
        // Targets start on the circle of radius Const.MAX_REACH at a random angle and are turned
        // about z by that same angle; the update before adding prepares their state before first
        // use.
        float radius = Const.MAX_REACH;
        float angle = Const.random.nextFloat() * Const.pi2f;
        Target t = new Target(Meshes.target, type, angle, new Vector3f((float)Math.cos(angle) * radius, (float)Math.sin(angle) * radius, 0), this);
        t.set_rotation(0, 0, angle);
        t.update();
        targets.add(t);
    }
    
    public ArrayList<Target> ref_targets()
    {
        return targets;
    }
    
    public void init_fade_transition(boolean fade_transition)
    {
        this.fade_transition = fade_transition;
        for(Target t : targets)
            t.init_shrink_transition();
    }
    
    public void reset_fade_transition()
    {
        this.fade_transition = false;
        blend_mod = 0;
        for(Target t : targets)
            t.reset_shrink_transition();
    }
    
    public void init_color_transition(Vector3f color_to)
    {
        this.color_transition = true;
        this.next_color.set(color_to);
        for(Target t : targets)
            t.init_turn_transition();
    }
    
    public void reset_color_transition()
    {
        color.set(base_color);
        next_color.set(0);
        this.color_transition = false;
        for(Target t : targets)
            t.reset_turn_transition();
    }
    
    public void clear_targets()
    {
        targets.clear();
    }
    
    public void set_orientation(byte orientation)
    {
        this.orientation = orientation;
        for(Target t : targets)
            t.set_orientation(this.orientation);
    }
    
    public byte get_orientation()
    {
        return orientation;
    }
}
