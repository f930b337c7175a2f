#version 120

// Hands the eye-space position and normal, the vertex colour and the texture coordinate on to
// the fragment shader, which does the lighting.

varying vec3 position;
varying vec3 normal;
varying vec4 color;

void main()
{
    position = vec3(gl_ModelViewMatrix * gl_Vertex);
    normal = gl_NormalMatrix * gl_Normal;
    color = gl_Color;
    gl_TexCoord[0] = gl_MultiTexCoord0;
    gl_Position = ftransform();
}
