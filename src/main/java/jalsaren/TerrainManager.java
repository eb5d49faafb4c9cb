/*
 * Keeps three terrains in TERRAIN_LIST, where slot 0 is the active one, and rotates them as play
 * advances. dawn() builds them and must run first, because terrain_nb and the t1–t3 references are
 * set there. next_terrain() and reset_terrains() reorder the slots; update_terrain_order() then
 * reapplies the per-slot scaling, and update_render_lists() separates the front terrain from the
 * others for drawing. Each day() updates every terrain unless paused, then copies their target
 * lists into three per-slot lists for rendering. All state is static, so every instance shares it.
 */
package jalsaren;

import java.util.ArrayList;

import daldanor.Const;

import milalix.ManagerComponent;

import velvinex.Entity;

public class TerrainManager extends ManagerComponent
{ 
    private static boolean paused = false;
    private static Terrain t1, t2, t3;
    
    public static ArrayList<Terrain> TERRAIN_LIST = new ArrayList<Terrain>();
    private static ArrayList<Terrain> RENDER_LIST1 = new ArrayList<Terrain>();
    private static ArrayList<Terrain> RENDER_LIST2 = new ArrayList<Terrain>();
    
    private static ArrayList<Entity> RENDER1_LIST_TARGETS = new ArrayList<Entity>();
    private static ArrayList<Entity> RENDER2_LIST_TARGETS = new ArrayList<Entity>();
    private static ArrayList<Entity> RENDER3_LIST_TARGETS = new ArrayList<Entity>();
    
    private static int terrain_nb;
    
    private static byte active_orientation = 3;
    
    /**
     * Index 0 gives the list holding only the active terrain and 1 the other two; any other index
     * returns null.
     */
    public static ArrayList<Terrain> ref_render_list(int index)
    {
        switch(index)
        {
            case 0: return RENDER_LIST1;
            case 1: return RENDER_LIST2;
        }
        return null;
    }
    
    public static ArrayList<Entity> ref_render_list_targets(int index)
    {
        switch(index)
        {
            case 0: return RENDER1_LIST_TARGETS;
            case 1: return RENDER2_LIST_TARGETS;
            case 2: return RENDER3_LIST_TARGETS;
        }
        return null;
    }
    
    private static void update_render_lists()
    {
        RENDER_LIST1.clear();
        RENDER_LIST2.clear();
        // Needs terrain_nb from dawn(); with three terrains, the second list receives slots 1 and
        // 2.
        RENDER_LIST1.add(TERRAIN_LIST.get(0));
        for(int i=1; i<terrain_nb; i++)
            RENDER_LIST2.add(TERRAIN_LIST.get(i));
    }
    
    public static void next_terrain()
    {
        Terrain t = TERRAIN_LIST.get(0);
        t.set_active(false);
        // Adding 3 mod 4 turns the outgoing terrain back one step, so 2 becomes 1;
        // active_orientation below adds 1 again and ends up as that terrain's orientation before
        // the turn.
        t.set_orientation((byte) ((t.get_orientation() + 3) % 4));
        // Shifts every slot forward by one, so the old slot 1 becomes the active front.
        for(int i=0; i<terrain_nb - 1; i++)
            TERRAIN_LIST.set(i, TERRAIN_LIST.get(i + 1));
        
        TERRAIN_LIST.set(terrain_nb - 1, t);
        TERRAIN_LIST.get(0).set_active(true);
        
        active_orientation = (byte) ((t.get_orientation() + 1) % 4);
        
        update_terrain_order();
        update_render_lists();
    }
    
    public static Terrain get_current()
    {
        return TERRAIN_LIST.get(0);
    }
    
    public static void clear_transitions()
    {
        for(Terrain t : TERRAIN_LIST)  
        {
            t.reset_fade_transition();
            t.reset_color_transition();
        }
    }
    
    public static void clear_targets()
    {
        for(Terrain t : TERRAIN_LIST)  
            t.clear_targets();
    }
    
    public static void init_lose_transition()
    {
        // Needs three terrains; each slot heads toward the color of another type, in the order 2,
        // 0, 1.
        TERRAIN_LIST.get(0).init_color_transition(Const.terrain_colors[2]);
        TERRAIN_LIST.get(1).init_color_transition(Const.terrain_colors[0]);
        TERRAIN_LIST.get(2).init_color_transition(Const.terrain_colors[1]);
    }
    
    public static void reset_terrains()
    {
        // Restores the construction order t1, t2, t3 whatever rotation next_terrain left, with
        // orientations one, two and three steps past active_orientation.
        t1.set_active(true);
        t2.set_active(false);
        t3.set_active(false);
        t1.set_orientation((byte) ((active_orientation + 1) % 4));
        t2.set_orientation((byte) ((active_orientation + 2) % 4));
        t3.set_orientation((byte) ((active_orientation + 3) % 4));
        TERRAIN_LIST.set(0, t1);
        TERRAIN_LIST.set(1, t2);
        TERRAIN_LIST.set(2, t3);
        update_terrain_order();
        clear_targets();
        update_render_lists();
        // Running _day() here rebuilds the transforms, unless paused, and also the target render
        // lists, which clear_targets has left out of date.
        _day();
    }
    
    public static void init_fade_transition()
    {
        // Only the front terrain's blend fades, yet Terrain.init_fade_transition starts the shrink
        // on the targets of all three terrains.
        TERRAIN_LIST.get(0).init_fade_transition(true);
        TERRAIN_LIST.get(1).init_fade_transition(false);
        TERRAIN_LIST.get(2).init_fade_transition(false);
    }
    
    private static void update_terrain_order() 
    {
        for(int i=0; i<TERRAIN_LIST.size(); i++) 
            TERRAIN_LIST.get(i).set_position(0, 0, 0);
        // The front scale follows player health directly; for health 4 the second slot gets 5 +
        // 0.5 * 6 = 8 and the third 0 + 0.5 * 6 = 3.
        TERRAIN_LIST.get(0).set_scaling_params(false, 0, 0);
        TERRAIN_LIST.get(1).set_scaling_params(true, 5, 0.5f);
        TERRAIN_LIST.get(2).set_scaling_params(true, 0, 0.5f);
    }
    
    public static void set_paused(boolean paused)
    {
        TerrainManager.paused = paused; 
    }
    
    @Override
    public void dawn()
    {
        // Types 0, 1 and 2 select colors from Const.terrain_colors; orientations start zero to two
        // steps past active_orientation.
        t1 = new Terrain(0, (byte) ((active_orientation + 0) % 4));
        t2 = new Terrain(1, (byte) ((active_orientation + 1) % 4));
        t3 = new Terrain(2, (byte) ((active_orientation + 2) % 4));
        TERRAIN_LIST.add(t1);
        TERRAIN_LIST.add(t2);
        TERRAIN_LIST.add(t3);
        TERRAIN_LIST.get(0).set_active(true);
        terrain_nb = TERRAIN_LIST.size();
        update_terrain_order();
        update_render_lists();
    }
    
    @Override
    public void morning()
    {}
    
    @Override
    public void day()
    {
        _day();
    }
    
    private static void _day()
    {
        if(paused == false)
            for(Terrain t : TERRAIN_LIST)
                t.update();
        
        RENDER1_LIST_TARGETS.clear();
        RENDER2_LIST_TARGETS.clear();
        RENDER3_LIST_TARGETS.clear();
        
        // References are copied into separate lists, so later target removals in Terrain.update do
        // not change the lists the renderers walk.
        RENDER1_LIST_TARGETS.addAll(TERRAIN_LIST.get(0).ref_targets());
        RENDER2_LIST_TARGETS.addAll(TERRAIN_LIST.get(1).ref_targets());
        RENDER3_LIST_TARGETS.addAll(TERRAIN_LIST.get(2).ref_targets());
    }
    
    @Override
    public void evening()
    {}
    
    @Override
    public void dusk()
    {}
}
