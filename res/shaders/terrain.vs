#version 330

in vec4 position;

uniform mat4 transform;
uniform mat4 view;
uniform mat4 projection;

// position after transform, for the visible range
out vec2 world;

void main()
{
	vec4 world_position = transform * position;
	world = world_position.xy;
	gl_Position = projection * view * world_position;
}
