#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// A 16-byte header, then per cloud: centre and radius, half thickness, age, life, seed, cloud and lightning colour.
layout(std140) uniform StormCloudInstances {
    vec4 Header;
    vec4 Clouds[64];
};

in vec3 Position;

out vec4 vertexColor;

void main() {
    int base = gl_InstanceID * 4;
    vec4 center = Clouds[base];
    gl_Position = ProjMat * ModelViewMat * vec4(center.xyz + Position * vec3(center.w, Clouds[base + 1].x, center.w), 1.0);
    vertexColor = Clouds[base + 2];
}
