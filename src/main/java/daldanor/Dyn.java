/*
 * Shared per-frame lists; Core clears and refills the entity update and render lists every frame,
 * and the crosshair is added to the interface list once at start.
 */
package daldanor;

import java.util.ArrayList;

import velvinex.Entity;

import rennerex.Interface;

import privebex.StaticMesh;
import privebex.StreamMesh;
import privebex.TexMesh;

public class Dyn {
	
	public static ArrayList<Entity> RENDER_LIST_ENTITY 	= new ArrayList<Entity>();
	public static ArrayList<Entity> UPDATE_LIST_ENTITY 	= new ArrayList<Entity>();
	public static ArrayList<TexMesh> RENDER_LIST_TEX 	= new ArrayList<TexMesh>();
	public static ArrayList<StaticMesh> RENDER_LIST_STATIC 	= new ArrayList<StaticMesh>();
	public static ArrayList<StreamMesh> RENDER_LIST_STREAM 	= new ArrayList<StreamMesh>();

	public static ArrayList<Interface> INTERFACE_RENDER_LIST 	= new ArrayList<Interface>();
	
}
