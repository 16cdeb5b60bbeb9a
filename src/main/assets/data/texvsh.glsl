// Default textured program: position and texture coordinate, transformed by u_mvp.
uniform mat4 u_mvp;
attribute vec4 in_pos;
attribute vec2 in_texcoord;
varying vec2 v_texcoord;

void main() {
	v_texcoord = in_texcoord;
	gl_Position = u_mvp * in_pos;
}
