package privebex;

/**
 * The element type of Dyn.RENDER_LIST_TEX; nothing creates one yet.
 */
public class TexMesh {
	
}
