#version 330

in vec2 world;

uniform vec3 color;
uniform vec3 clear;
uniform float flash;
uniform float blend;
uniform float density;
uniform float min_density;
uniform vec2 orientation;

out vec4 out_color;

void main()
{
	// distance from the ring's edge on the orientation side
	float d = max(0.0, 10.0 - dot(world, orientation));
	float visibility = max(min_density, exp(-pow(d / density, 2.0)));
	// drawn as the difference from the background, which shares the active terrain's colour
	out_color = vec4(mix(clear, abs(color * flash - clear), blend * visibility), 1.0);
}
