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

out vec4 vertexColor;

vec3 rotate(vec4 q, vec3 v) {
    return v + 2.0 * cross(q.xyz, cross(q.xyz, v) + q.w * v);
}

// The quad reaches from the flame's centre along its axis as far as the tail.
void main() {
    vec3 local = vec3(Position.x * Center.w, Position.y * (Center.w + Shape.x), 0.0);
    gl_Position = ProjMat * vec4(Center.xyz + rotate(Rotation, local), 1.0);
    vertexColor = Color;
}
