#version 120

// Toon shading with the fixed-function lights and material: the diffuse term falls in four
// bands, the highlight is a hard spot and the silhouette is drawn dark.

varying vec3 position;
varying vec3 normal;

void main()
{
    vec3 n = normalize(normal);
    if (!gl_FrontFacing) n = -n;
    vec3 v = normalize(-position);

    vec4 result = gl_FrontMaterial.emission + gl_LightModel.ambient * gl_FrontMaterial.ambient;
    for (int i = 0; i < 8; i++)
    {
        // Unused lights have position and colours zero.
        vec3 l = gl_LightSource[i].position.xyz - gl_LightSource[i].position.w * position;
        if (dot(l, l) > 0.0)
        {
            l = normalize(l);
            float d = max(dot(n, l), 0.0);
            if (d > 0.95) d = 1.0;
            else if (d > 0.5) d = 0.7;
            else if (d > 0.25) d = 0.4;
            else d = 0.1;
            result += gl_LightSource[i].ambient * gl_FrontMaterial.ambient + gl_LightSource[i].diffuse * gl_FrontMaterial.diffuse * d;
            float s = pow(max(dot(reflect(-l, n), v), 0.0), gl_FrontMaterial.shininess);
            if (s > 0.5) result += gl_LightSource[i].specular * gl_FrontMaterial.specular;
        }
    }
    if (abs(dot(n, v)) < 0.2) result = vec4(0.0, 0.0, 0.0, 1.0);
    gl_FragColor = vec4(result.rgb, gl_FrontMaterial.diffuse.a);
}
