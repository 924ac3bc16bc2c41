#version 330

uniform sampler2D FluidField;

in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

// The last frame's field fades towards the flame's colour.
void main() {
    fragColor = mix(texture(FluidField, texCoord), vertexColor, 0.1);
}
