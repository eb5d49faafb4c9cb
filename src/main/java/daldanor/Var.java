/*
 * Global handles shared across the game: engine components, projection matrices, camera, player,
 * crosshair and two pickers. Only the matrices and pickers exist at class load; the rest stay null
 * until MetaCore.start and Core.start assign them.
 */
package daldanor;

import org.joml.Matrix4f;

import milalix.Display;
import milalix.Input;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;

import velvinex.Camera;
import velvinex.Player;

import rennerex.Interface;

import milevio.MousePicker;
import milevio.PixelPicker;

public class Var {
	
	//Components
	public static Display DISPLAY;
	public static MeshLoader MESH_LOADER;
	public static TextureLoader TEX_LOADER;
	public static RenderManager RENDER;
	public static Input INPUT;

	//Primary data
	public static Matrix4f PROJECTION = new Matrix4f();
	public static Matrix4f INV_PROJECTION = new Matrix4f();
	public static Camera CAMERA;
	public static Player PLAYER;

	//Interface
	public static Interface CROSSHAIR;
	public static MousePicker MOUSE_PICKER = new MousePicker();
	public static PixelPicker CENTER_PICKER = new PixelPicker();

}
