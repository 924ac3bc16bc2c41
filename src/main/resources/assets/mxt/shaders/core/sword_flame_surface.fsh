#version 330

uniform sampler2D FluidField;
uniform sampler2D SceneDepth;

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
