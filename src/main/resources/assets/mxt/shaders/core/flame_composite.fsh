#version 330

uniform sampler2D FlameColor;
uniform sampler2D SceneDepth;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(FlameColor, texCoord);
}
