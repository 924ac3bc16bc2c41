#version 330

#ifdef MXT_SCENE_DEPTH
uniform sampler2D SceneDepth;
#endif

in vec4 vertexColor;

out vec4 fragColor;

// The pipeline blends premultiplied alpha.
void main() {
    fragColor = vec4(vertexColor.rgb * vertexColor.a, vertexColor.a);
}
