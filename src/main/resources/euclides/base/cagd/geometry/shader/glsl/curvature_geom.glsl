#version 150 compatibility

// Draws each triangle lit, and at its corners thin glyphs: the normal (curv_0_enabled) and the
// two principal directions (curv_1_enabled, curv_2_enabled), coloured by the sign and size of the
// curvature: red for positive, blue for negative. Triangles in, triangle strips out, as the
// program parameters say; the layout gives the same to drivers without geometry_shader4.

layout(triangles) in;
layout(triangle_strip, max_vertices = 39) out;

uniform int curv_0_enabled;
uniform int curv_1_enabled;
uniform int curv_2_enabled;

in vec3 normal_v[];
in vec4 curvature_1_v[];
in vec4 curvature_2_v[];

out vec3 position;
out vec3 normal;
out vec4 color;
out float lit;

const float LENGTH = 0.05;
const float WIDTH = 0.004;

void emit(vec3 p)
{
    vec4 eye = gl_ModelViewMatrix * vec4(p, 1.0);
    position = eye.xyz;
    gl_Position = gl_ProjectionMatrix * eye;
    EmitVertex();
}

void glyph(vec3 p, vec3 direction, vec3 side, vec4 c)
{
    color = c;
    lit = 0.0;
    normal = gl_NormalMatrix * cross(direction, side);
    emit(p - WIDTH * side);
    emit(p + WIDTH * side);
    emit(p + LENGTH * direction - WIDTH * side);
    emit(p + LENGTH * direction + WIDTH * side);
    EndPrimitive();
}

vec4 curvatureColor(float kappa)
{
    float k = clamp(abs(kappa) * 0.2, 0.0, 1.0);
    return kappa >= 0.0 ? vec4(1.0, 1.0 - k, 1.0 - k, 1.0) : vec4(1.0 - k, 1.0 - k, 1.0, 1.0);
}

void main()
{
    for (int i = 0; i < 3; i++)
    {
        color = gl_FrontMaterial.diffuse;
        lit = 1.0;
        normal = gl_NormalMatrix * normal_v[i];
        emit(gl_in[i].gl_Position.xyz);
    }
    EndPrimitive();

    for (int i = 0; i < 3; i++)
    {
        vec3 p = gl_in[i].gl_Position.xyz;
        vec3 n = normalize(normal_v[i]);
        vec3 d1 = curvature_1_v[i].xyz;
        vec3 d2 = curvature_2_v[i].xyz;
        if (curv_0_enabled != 0) glyph(p, n, d1, vec4(1.0, 1.0, 0.0, 1.0));
        if (curv_1_enabled != 0) glyph(p, d1, n, curvatureColor(curvature_1_v[i].w));
        if (curv_2_enabled != 0) glyph(p, d2, n, curvatureColor(curvature_2_v[i].w));
    }
}
