/*
 * Holds an ordered list of renderers and passes each lifecycle phase on to all of them in list
 * order. dawn builds the list: entity and terrain layers fed by TerrainManager lists with indices
 * 2, 1 and 0, then the general entity list, the top terrain, the player and finally the interface.
 * All renderers are constructed before any of their dawn methods run. Each later phase visits the
 * list in that same order, so list position fixes the order of calls.
 */
package milalix;

import java.util.ArrayList;

import daldanor.Dyn;

import velvinex.EntityRenderer;
import velvinex.PlayerRenderer;

import rennerex.InterfaceRenderer;

import evririo.RendererTemplate;

import jalsaren.TerrainManager;
import jalsaren.TerrainRenderer;

public class RenderManager extends CoreComponent {
	
	/* MISC VARIABLES */
	
		ArrayList<RendererTemplate> renderers = new ArrayList<>();
	
	/* INSTANCE FUNCTIONS */
	
		public RenderManager() {
			component_name = "cc RenderManager";
		}
		
	/* IMPLEMENTATION */
		
		public void dawn() {
			
			renderers.add(new EntityRenderer(TerrainManager.ref_render_list_targets(2))); // dyn terrain target entities
			renderers.add(new EntityRenderer(TerrainManager.ref_render_list_targets(1))); // mid terrain target entities
			renderers.add(new TerrainRenderer(TerrainManager.ref_render_list(1))); // mid terrain
			renderers.add(new EntityRenderer(TerrainManager.ref_render_list_targets(0))); // top terrain target entities
			renderers.add(new EntityRenderer(Dyn.RENDER_LIST_ENTITY));
			renderers.add(new TerrainRenderer(TerrainManager.ref_render_list(0))); // top terrain
			
			renderers.add(new PlayerRenderer());
			
			renderers.add(new InterfaceRenderer(Dyn.INTERFACE_RENDER_LIST));
			
			// Every renderer's dawn runs only after the whole list is built.
			for (RendererTemplate r : renderers) r.dawn();
	
		}
	
		public void morning() {
			for (RendererTemplate r : renderers) r.morning();
		}
	
		public void day() {
			for (RendererTemplate r : renderers) r.day();
		}
	
		public void evening() {
			for (RendererTemplate r : renderers) r.evening();
		}
	
		public void dusk() {
			for (RendererTemplate r : renderers) r.dusk();
		}
	
}
