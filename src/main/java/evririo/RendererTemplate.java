package evririo;

/**
 * A renderer: dawn builds its shader, day draws, dusk frees it. RenderManager runs each phase.
 */
public abstract class RendererTemplate {
  
  public abstract void dawn();
  
  public abstract void morning();
  
  public abstract void day();
  
  public abstract void evening();
  
  public abstract void dusk();
  
}
