// Frame program: position and vertex colour, transformed by u_mvp.
uniform mat4 u_mvp;
attribute vec4 in_pos;
attribute vec4 in_color;
varying vec4 v_color;

void main() {
	v_color = in_color;
	gl_Position = u_mvp * in_pos;
}
