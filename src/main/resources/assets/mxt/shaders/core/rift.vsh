#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Colour, rim colour, then motion, texture and glow settings and the outline (RiftRenderer.Mesh).
layout(std140) uniform RiftParameters {
    vec4 RiftColor;
    vec4 RimColor;
    vec4 Motion;
    vec4 Texturing;
    vec4 Glow;
    vec4 Outline[128];
};

in vec3 Position;
in vec2 UV0;

out vec4 vertexColor;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = RiftColor;
}
