// Placeholder: a dark shadow of what the texture covers.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
varying vec2 v_texCoords;

void main() {
    gl_FragColor = vec4(0.0, 0.0, 0.0, texture2D(u_texture, v_texCoords).a * 0.5);
}
