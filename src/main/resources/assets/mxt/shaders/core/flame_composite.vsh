#version 330

#moj_import <minecraft:projection.glsl>

// Target width and height, 1 when depth runs zero to one, flame count (BurningItemManager).
layout(std140) uniform FlameFrame {
    vec4 Frame;
};

in vec3 Position;

out vec2 texCoord;

// A full-screen quad over the flame colour target.
void main() {
    gl_Position = vec4(Position.xy, 0.0, 1.0);
    texCoord = Position.xy * 0.5 + 0.5;
}
