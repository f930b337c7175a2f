#version 120

// Lambert (diffuse only) lighting per fragment with the fixed-function lights and material. The
// surface colour mixes the material with the vertex colour and the texture colour by the three
// weights.

uniform float intensity_material;
uniform float intensity_color;
uniform float intensity_texture;
uniform sampler2D texture_0;

varying vec3 position;
varying vec3 normal;
varying vec4 color;

void main()
{
    vec4 other = intensity_color * color + intensity_texture * texture2D(texture_0, gl_TexCoord[0].st);
    vec4 ambient = intensity_material * gl_FrontMaterial.ambient + other;
    vec4 diffuse = intensity_material * gl_FrontMaterial.diffuse + other;

    // The material is set for front and back, so back faces are lit from their own side.
    vec3 n = normalize(normal);
    if (!gl_FrontFacing) n = -n;

    vec4 result = gl_FrontMaterial.emission + gl_LightModel.ambient * ambient;
    for (int i = 0; i < 8; i++)
    {
        // Unused lights have position and colours zero.
        vec3 l = gl_LightSource[i].position.xyz - gl_LightSource[i].position.w * position;
        if (dot(l, l) > 0.0)
        {
            l = normalize(l);
            result += gl_LightSource[i].ambient * ambient + gl_LightSource[i].diffuse * diffuse * max(dot(n, l), 0.0);
        }
    }
    gl_FragColor = vec4(result.rgb, gl_FrontMaterial.diffuse.a);
}
