#version 150 compatibility

// Hands the object-space normal and the principal curvatures on to the geometry shader:
// vertex_attribute_0..3 hold the direction and value of kappa_max, 4..7 those of kappa_min.

in float vertex_attribute_0;
in float vertex_attribute_1;
in float vertex_attribute_2;
in float vertex_attribute_3;
in float vertex_attribute_4;
in float vertex_attribute_5;
in float vertex_attribute_6;
in float vertex_attribute_7;

out vec3 normal_v;
out vec4 curvature_1_v;
out vec4 curvature_2_v;

void main()
{
    normal_v = gl_Normal;
    curvature_1_v = vec4(vertex_attribute_0, vertex_attribute_1, vertex_attribute_2, vertex_attribute_3);
    curvature_2_v = vec4(vertex_attribute_4, vertex_attribute_5, vertex_attribute_6, vertex_attribute_7);
    gl_Position = gl_Vertex;
}
