#version 330

out vec4 out_color;

void main()
{
	// Const.player_color
	out_color = vec4(0.6, 0.6, 0.6, 1.0);
}
