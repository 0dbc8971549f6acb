// Placeholder: the water grid, its texture coordinates bent by the wave slopes.
attribute vec4 a_position;
attribute vec4 a_normals;
uniform mat4 u_worldView;
uniform float u_refractionRatio;
uniform float u_ratio;
uniform float u_offsetX;
uniform float u_distanceFraction;
uniform float delta;
uniform vec3 eye;
uniform vec3 light;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_position.xy * 0.5 + 0.5 + a_normals.xy * u_refractionRatio;
    gl_Position = u_worldView * vec4(a_position.xy, 0.0, 1.0);
}
