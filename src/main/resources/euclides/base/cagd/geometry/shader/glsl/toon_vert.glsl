#version 120

// Hands the eye-space position and normal on to the fragment shader.

varying vec3 position;
varying vec3 normal;

void main()
{
    position = vec3(gl_ModelViewMatrix * gl_Vertex);
    normal = gl_NormalMatrix * gl_Normal;
    gl_Position = ftransform();
}
