#version 330

#moj_import <minecraft:projection.glsl>

// Target width and height, 1 when depth runs zero to one, flame count (BurningItemManager).
layout(std140) uniform FlameFrame {
    vec4 Frame;
};

// One flame in view space: centre and radius, rotation, colour, then tail, surface width, time and field tile.
layout(std140) uniform FlameItems {
    vec4 Center;
    vec4 Rotation;
    vec4 Color;
    vec4 Shape;
};

in vec3 Position;

out vec2 texCoord;
out vec4 vertexColor;

// Each flame writes its own tile of the field, 16 tiles side by side.
void main() {
    texCoord = vec2((Shape.w + Position.x * 0.5 + 0.5) / 16.0, Position.y * 0.5 + 0.5);
    gl_Position = vec4(texCoord.x * 2.0 - 1.0, Position.y, 0.0, 1.0);
    vertexColor = Color;
}
