#version 150 compatibility

// Lights the surface with the fixed-function lights (diffuse only); glyphs keep their colour.

in vec3 position;
in vec3 normal;
in vec4 color;
in float lit;

void main()
{
    if (lit < 0.5)
    {
        gl_FragColor = color;
        return;
    }
    vec3 n = normalize(normal);
    if (!gl_FrontFacing) n = -n;
    vec4 result = gl_LightModel.ambient * gl_FrontMaterial.ambient;
    for (int i = 0; i < 8; i++)
    {
        // Unused lights have position and colours zero.
        vec3 l = gl_LightSource[i].position.xyz - gl_LightSource[i].position.w * position;
        if (dot(l, l) > 0.0)
        {
            l = normalize(l);
            result += gl_LightSource[i].ambient * gl_FrontMaterial.ambient + gl_LightSource[i].diffuse * color * max(dot(n, l), 0.0);
        }
    }
    gl_FragColor = vec4(result.rgb, 1.0);
}
