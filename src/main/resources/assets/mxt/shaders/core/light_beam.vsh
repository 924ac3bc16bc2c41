#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

// Six vec4 per beam segment, 64 segments per batch (LightBeamParticleShape.writeInstance).
layout(std140) uniform LightBeamInstances {
    vec4 Beams[384];
};

#ifdef MXT_SCENE_DEPTH
layout(std140) uniform BeamDraw {
    vec4 Draw;
};
#endif

// A tube template: unit circle in x and y, ring in z; UV0 holds the layer mode and the side.
in vec3 Position;
in vec2 UV0;

out vec4 vertexColor;

void main() {
#ifdef MXT_SCENE_DEPTH
    int base = (int(Draw.x) + gl_InstanceID) * 6;
#else
    int base = gl_InstanceID * 6;
#endif
    int mode = int(UV0.x);
    float sections = mode / 4 == 0 ? 16.0 : mode / 4 == 1 ? 8.0 : 5.0;
    vec4 segment = Beams[base + 1];
    float radius = mode % 2 == 0 ? segment.z : segment.w;
    vec3 local = vec3(Position.x * radius, segment.x + segment.y * Position.z / sections, Position.y * radius);
    gl_Position = ProjMat * ModelViewMat * vec4(Beams[base].xyz + local, 1.0);
    vertexColor = Beams[base + 4] * vec4(1.0, 1.0, 1.0, Beams[base + 5].x);
}
