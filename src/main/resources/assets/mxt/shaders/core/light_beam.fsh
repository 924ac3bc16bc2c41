#version 330

#ifdef MXT_SCENE_DEPTH
uniform sampler2D SceneDepth;
#endif

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
