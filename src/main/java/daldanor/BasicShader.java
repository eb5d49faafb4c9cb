/*
 * Shader program on the "basic" template; binds attribute slots 0 and 1 to position and texcoords
 * and uploads one transform matrix uniform.
 */
package daldanor;

import org.joml.Matrix4f;

import evririo.ShaderTemplate;

public class BasicShader extends ShaderTemplate {

	private int location_transform;

	public BasicShader() {
		super("basic");
	}

	protected void binds() {
		super.bind(0, "position");
		super.bind(1, "texcoords");
	}

	protected void locations() {
		location_transform = super.location("transform");
	}

	public void load_transform(Matrix4f m)
	{
		load(location_transform, m);
	}
	
}
