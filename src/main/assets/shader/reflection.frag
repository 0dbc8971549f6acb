// Placeholder: the sky reflected on the water, faint.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
varying vec2 v_texCoords;

void main() {
    gl_FragColor = texture2D(u_texture, v_texCoords) * 0.5;
}
