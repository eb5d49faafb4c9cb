#version 330

in vec2 position;

uniform mat4 transform;

out vec2 tex_coords;

void main()
{
	gl_Position = transform * vec4(position, 0.0, 1.0);
	// the quad spans -1 to 1; stb loads the top row first, so v runs downwards
	tex_coords = vec2(position.x + 1.0, 1.0 - position.y) / 2.0;
}
