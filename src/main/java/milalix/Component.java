package milalix;

/**
 * A part of the engine with a name and the five phases: dawn once at start, morning, day and
 * evening every frame, dusk once at the end.
 */
public abstract class Component {

	protected String component_name;
	
	/* IMPLEMENTATION */
	
	public abstract void dawn();
	
	public abstract void morning();
	
	public abstract void day();
	
	public abstract void evening();
	
	public abstract void dusk();
	
}
