/*
 * Holds, immutably, what is needed to draw one geometric object: the primitive kind and count, the
 * vertex layout and per-vertex flags, a texture id, vertex attribute buffer ids and names, and
 * three shader source strings. Values are gathered in the mutable nested builder, which starts
 * from undefined defaults or from a copy of an existing instance, and are then frozen by passing
 * the builder to the constructor. The constructor copies both arrays, and the array getters hand
 * out fresh copies, so no caller can reach the internal arrays. A generic path pairs the
 * PropertyName enum with PropertyValue: get reads any property into a tagged value, and the
 * builder's set writes one back by name.
 */
package euclides.base.cagd;

import euclides.base.Check;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Immutable class to encapsulate the information about a geometrical object
 * which is used to interact with an OpenGL context to display it.
 */
public class GLInfo implements Serializable {

    // Uses the Builder pattern (class nested builder + outer object constructor)
    // Copies arrays on construction and access: avoids exporting internal data
    // Also provide universal access method (PropertyValue get())    

    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 20131031L;
    
    /**
     * Undefined int value.
     */
    public static final int UNDEFINED_INT = -1;
    /**
     * Undefined String value.
     */
    public static final String UNDEFINED_STRING = "";
    /**
     * Undefined boolean value.
     */
    public static final boolean UNDEFINED_BOOLEAN = false;
    /**
     * Empty int array.
     */
    public static final int[] UNDEFINED_INT_ARRAY = new int[0];
    /**
     * Undefined String array.
     */
    public static final String[] UNDEFINED_STRING_ARRAY = new String[0];

    /**
     * PRIMITIVETYPE: Array interpretation. In OpenGL triangle.
     */
    public static final int PRIMITIVE_TRIANGLE = 1;
    /**
     * PRIMITIVETYPE: Array interpretation. In OpenGL triangles sharing a vertex at 0.
     */
    public static final int PRIMITIVE_TRIANGLE_FAN = 2;
    /**
     * PRIMITIVETYPE: Array interpretation. In OpenGL set of consecutive triangles sharing two vertices.
     */
    public static final int PRIMITIVE_TRIANGLE_STRIP = 3;
    /**
     * PRIMITIVETYPE: Array interpretation. In OpenGL polygons.
     */
    public static final int PRIMITIVE_POLYGON = 4;
    
    private final int primitiveType; // PRIMITIVE_*
    private final int primitiveNumber; // Number of primitives to draw
    private final int vertexDimension; // Dimension of each vertex values
    private final int vertexNumber; // Number of vertices to draw
    private final boolean vertexNormals; // Normals at each vertex
    private final boolean vertexColors; // Colors at each vertex
    private final boolean vertexTextures; // Texture coordinates at each vertex    
    private final int textureId; // ID of a texture for the object
    /**
     * Private array filled only by the constructor's copy; the getter returns a new copy, so its
     * contents never change after construction.
     */
    private final int[] vertexAttributeBufferIds; // Identifiers of the vertex attribute buffers
    private final String[] vertexAttributeNames; // Name of each of the vertex attributes
    /**
     * The three shader strings start as the empty string, but the builder setters accept null;
     * hashCode, equals and toString all tolerate null here.
     */
    private final String shaderVertexCode;
    private final String shaderGeometryCode;
    private final String shaderFragmentCode;
    
    /**
     * Built from a fresh builder, so every int is -1, every flag is false and every string and
     * array is empty. Static fields initialize in textual order, so this line must stay below
     * UNDEFINED_INT_ARRAY and UNDEFINED_STRING_ARRAY; otherwise the builder would see null arrays
     * and the constructor would throw at .length.
     */
    public static final GLInfo NOINFO = new GLInfo(new GLInfoBuilder());

    /**
     * Scalars and strings are taken as they are, while both arrays are copied element by element,
     * so later changes to the builder's arrays do not reach this object. A builder whose array
     * field was set to null makes this constructor throw a NullPointerException when it reads
     * .length.
     */
    public GLInfo(GLInfoBuilder builder) {
        this.primitiveType = builder.primitiveType;
        this.primitiveNumber = builder.primitiveNumber;
        this.vertexDimension = builder.vertexDimension;
        this.vertexNumber = builder.vertexNumber;
        this.vertexNormals = builder.vertexNormals;
        this.vertexColors = builder.vertexColors;
        this.vertexTextures = builder.vertexTextures;
        this.textureId = builder.textureId;
        this.vertexAttributeBufferIds = new int[builder.vertexAttributeBufferIds.length];
        // Shallow copy: for the name array the String references are shared, which is harmless
        // because String is immutable.
        System.arraycopy(builder.vertexAttributeBufferIds, 0, vertexAttributeBufferIds, 0, builder.vertexAttributeBufferIds.length);
        this.vertexAttributeNames = new String[builder.vertexAttributeNames.length];
        System.arraycopy(builder.vertexAttributeNames, 0, vertexAttributeNames, 0, builder.vertexAttributeNames.length);
        this.shaderVertexCode = builder.shaderVertexCode;
        this.shaderGeometryCode = builder.shaderGeometryCode;
        this.shaderFragmentCode = builder.shaderFragmentCode;
    }

    /* Property names and generic value access */
    public enum PropertyName { 
        PRIMITIVETYPE, PRIMITIVENUMBER,
        VERTEXDIMENSION, VERTEXNUMBER, VERTEXNORMALS, VERTEXCOLORS, VERTEXTEXTURES,
        TEXTUREID,
        VERTEXATTRIBUTEBUFFERIDS, VERTEXATTRIBUTENAMES,
        SHADERVERTEXCODE, SHADERGEOMETRYCODE, SHADERFRAGMENTCODE
    };
    
    /**
     * Tagged holder in which type tells which slot is meaningful. Integer.TYPE selects valueInt,
     * Boolean.TYPE selects valueBoolean, String.class selects valueString, int[].class selects
     * valueIntArray and String[].class selects valueStringArray; the other slots keep their
     * undefined defaults. A type of null means nothing was filled in.
     */
    public static class PropertyValue {
        public Class<?> type = null;        
        public boolean valueBoolean = UNDEFINED_BOOLEAN;
        public int valueInt = UNDEFINED_INT;
        public String valueString = UNDEFINED_STRING;
        public int[] valueIntArray = UNDEFINED_INT_ARRAY;
        public String[] valueStringArray = UNDEFINED_STRING_ARRAY;
        
        /**
         * Mixes all six fields with the multiplier 31, using 1231/1237 for the boolean as
         * Boolean.hashCode does. Arrays are hashed by content, so two values equal under equals
         * get the same hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + (valueBoolean ? 1231 : 1237);
            result = prime * result + valueInt;
            result = prime * result + Arrays.hashCode(valueIntArray);
            result = prime * result
                    + ((valueString == null) ? 0 : valueString.hashCode());
            result = prime * result + Arrays.hashCode(valueStringArray);
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PropertyValue other = (PropertyValue) obj;
            if (type == null) {
                if (other.type != null)
                    return false;
            } else if (!type.equals(other.type))
                return false;
            if (valueBoolean != other.valueBoolean)
                return false;
            if (valueInt != other.valueInt)
                return false;
            if (!Arrays.equals(valueIntArray, other.valueIntArray))
                return false;
            if (valueString == null) {
                if (other.valueString != null)
                    return false;
            } else if (!valueString.equals(other.valueString))
                return false;
            if (!Arrays.equals(valueStringArray, other.valueStringArray))
                return false;
            return true;
        }
    }
    
    /**
     * Allocates a new PropertyValue, sets its type tag and fills the single matching slot through
     * the public getter, so array properties come back as copies. Example: get(VERTEXNORMALS) on
     * NOINFO gives type boolean.class, valueBoolean false, and leaves valueInt at -1 and
     * valueString empty. A null name throws a NullPointerException at the switch.
     */
    public PropertyValue get(PropertyName name) {
        PropertyValue result = new PropertyValue();
        switch(name) {
            case PRIMITIVETYPE:
                result.type = Integer.TYPE;
                result.valueInt = getPrimitiveType();
                break;
            case PRIMITIVENUMBER:
                result.type = Integer.TYPE;
                result.valueInt = getPrimitiveNumber();
                break;
            case VERTEXDIMENSION:
                result.type = Integer.TYPE;
                result.valueInt = getVertexDimension();
                break;
            case VERTEXNUMBER:
                result.type = Integer.TYPE;
                result.valueInt = getVertexNumber();
                break;
            case VERTEXNORMALS:
                result.type = Boolean.TYPE;
                result.valueBoolean = getVertexNormals();
                break;
            case VERTEXCOLORS:
                result.type = Boolean.TYPE;
                result.valueBoolean = getVertexColors();
                break;
            case VERTEXTEXTURES:
                result.type = Boolean.TYPE;
                result.valueBoolean = getVertexTextures();
                break;
            case TEXTUREID:
                result.type = Integer.TYPE;
                result.valueInt = getTextureId();
                break;
            case VERTEXATTRIBUTEBUFFERIDS:
                // new int[0].getClass() evaluates to int[].class, which is the tag the set path
                // and any reader compare against; it allocates a throwaway array on each call.
                result.type = new int[0].getClass();
                result.valueIntArray = getVertexAttributeBufferIds();
                break;
            case VERTEXATTRIBUTENAMES:
                result.type = new String[0].getClass();
                result.valueStringArray = getVertexAttributeNames();
                break;
            case SHADERVERTEXCODE:
                result.type = String.class;
                result.valueString = getShaderVertexCode();
                break;
            case SHADERGEOMETRYCODE:
                result.type = String.class;
                result.valueString = getShaderGeometryCode();
                break;
            case SHADERFRAGMENTCODE:
                result.type = String.class;
                result.valueString = getShaderFragmentCode();
                break;
        }
        return result;
    }

        /**
         * Returns whatever int the builder held, which is one of the PRIMITIVE_* codes only if the
         * caller set one; it is -1 when never set.
         */
        public int getPrimitiveType() {
        return primitiveType;
    }

    public int getPrimitiveNumber() {
        return primitiveNumber;
    }

    public int getVertexDimension() {
        return vertexDimension;
    }

    public int getVertexNumber() {
        return vertexNumber;
    }

    public boolean getVertexNormals() {
        return vertexNormals;
    }

    public boolean getVertexColors() {
        return vertexColors;
    }

    public boolean getVertexTextures() {
        return vertexTextures;
    }

    public int getTextureId() {
        return textureId;
    }
    
    /**
     * Returns a new copy on each call, so writing into the result leaves this object unchanged;
     * two calls return distinct arrays that are equal by content.
     */
    public int[] getVertexAttributeBufferIds() {
        int[] result = new int[vertexAttributeBufferIds.length];
        System.arraycopy(vertexAttributeBufferIds, 0, result, 0, vertexAttributeBufferIds.length);
        return result;
    }

    /**
     * Copies the array but shares the String elements, which cannot be modified.
     */
    public String[] getVertexAttributeNames() {
        String[] result = new String[vertexAttributeNames.length];
        System.arraycopy(vertexAttributeNames, 0, result, 0, vertexAttributeNames.length);
        return result;
    }

    public String getShaderVertexCode() {
        return shaderVertexCode;
    }

    public String getShaderGeometryCode() {
        return shaderGeometryCode;
    }

    public String getShaderFragmentCode() {
        return shaderFragmentCode;
    }
    
    /**
     * Starts from 5 and folds each of the thirteen fields in with the multiplier 53, in
     * declaration order. Arrays contribute by content and null strings contribute 0, so instances
     * equal under equals hash alike even when they hold different array objects.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + this.primitiveType;
        hash = 53 * hash + this.primitiveNumber;
        hash = 53 * hash + this.vertexDimension;
        hash = 53 * hash + this.vertexNumber;
        hash = 53 * hash + (this.vertexNormals ? 1 : 0);
        hash = 53 * hash + (this.vertexColors ? 1 : 0);
        hash = 53 * hash + (this.vertexTextures ? 1 : 0);
        hash = 53 * hash + this.textureId;
        hash = 53 * hash + Arrays.hashCode(this.vertexAttributeBufferIds);
        hash = 53 * hash + Arrays.deepHashCode(this.vertexAttributeNames);
        hash = 53 * hash + (this.shaderVertexCode != null ? this.shaderVertexCode.hashCode() : 0);
        hash = 53 * hash + (this.shaderGeometryCode != null ? this.shaderGeometryCode.hashCode() : 0);
        hash = 53 * hash + (this.shaderFragmentCode != null ? this.shaderFragmentCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GLInfo other = (GLInfo) obj;
        if (this.primitiveType != other.primitiveType) {
            return false;
        }
        if (this.primitiveNumber != other.primitiveNumber) {
            return false;
        }
        if (this.vertexDimension != other.vertexDimension) {
            return false;
        }
        if (this.vertexNumber != other.vertexNumber) {
            return false;
        }
        if (this.vertexNormals != other.vertexNormals) {
            return false;
        }
        if (this.vertexColors != other.vertexColors) {
            return false;
        }
        if (this.vertexTextures != other.vertexTextures) {
            return false;
        }
        if (this.textureId != other.textureId) {
            return false;
        }
        if (!Arrays.equals(this.vertexAttributeBufferIds, other.vertexAttributeBufferIds)) {
            return false;
        }
        if (!Arrays.deepEquals(this.vertexAttributeNames, other.vertexAttributeNames)) {
            return false;
        }
        if (this.shaderVertexCode == null ? other.shaderVertexCode != null : !this.shaderVertexCode.equals(other.shaderVertexCode)) {
            return false;
        }
        if (this.shaderGeometryCode == null ? other.shaderGeometryCode != null : !this.shaderGeometryCode.equals(other.shaderGeometryCode)) {
            return false;
        }
        if (this.shaderFragmentCode == null ? other.shaderFragmentCode != null : !this.shaderFragmentCode.equals(other.shaderFragmentCode)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Arrays are rendered through Arrays.toString to show their contents, and the shader
        // strings are printed whole, so the output can be long.
        return "GLInfo{" + "primitiveType=" + primitiveType + ", " + "primitiveNumber=" + primitiveNumber + ", " + "vertexDimension=" + vertexDimension + ", " + "vertexNumber=" + vertexNumber + ", " + "vertexNormals=" + vertexNormals + ", " + "vertexColors=" + vertexColors + ", " + "vertexTextures=" + vertexTextures + ", " + "vertexAttributeBufferIds=" + Arrays.toString(vertexAttributeBufferIds) + ", " + "vertexAttributeNames=" + Arrays.toString(vertexAttributeNames) + ", " + "shaderVertexCode=" + shaderVertexCode + ", " + "shaderGeometryCode=" + shaderGeometryCode + ", " + "shaderFragmentCode=" + shaderFragmentCode + '}';
    }
      
    // Nested static builder for GLInfo
    public static class GLInfoBuilder {
        /**
         * Package-private so the GLInfo constructor can read them directly. The defaults equal the
         * UNDEFINED_* constants, which gives NOINFO its values; the two array defaults are the
         * shared empty constants, which the constructor copies.
         */
        int primitiveType = UNDEFINED_INT; // PRIMITIVE_*
        int primitiveNumber = UNDEFINED_INT; // Number of primitives to draw
        int vertexDimension = UNDEFINED_INT; // Dimension of each vertex values
        int vertexNumber = UNDEFINED_INT; // Number of vertices to draw
        boolean vertexNormals = UNDEFINED_BOOLEAN; // Normals at each vertex
        boolean vertexColors = UNDEFINED_BOOLEAN; // Colors at each vertex
        boolean vertexTextures = UNDEFINED_BOOLEAN; // Texture coordinates at each vertex
        int textureId = UNDEFINED_INT; // ID of a texture for the object
        int[] vertexAttributeBufferIds = UNDEFINED_INT_ARRAY; // Identifiers of the vertex attribute buffers
        String[] vertexAttributeNames = UNDEFINED_STRING_ARRAY; // Name of each of the vertex attributes
        String shaderVertexCode = UNDEFINED_STRING;
        String shaderGeometryCode = UNDEFINED_STRING;
        String shaderFragmentCode = UNDEFINED_STRING;

        /**
         * Leaves every field at its undefined default, which is the state NOINFO is built from.
         */
        public GLInfoBuilder() {}
        
        /**
         * Seeds the builder from an existing instance so a caller can change a few fields and
         * build a new GLInfo, leaving the source untouched. The array getters return copies, so
         * this builder owns its own arrays. A null source throws at the first getter call.
         */
        public GLInfoBuilder(GLInfo source) {
            this.primitiveType = source.getPrimitiveType();
            this.primitiveNumber = source.getPrimitiveNumber();
            this.vertexDimension = source.getVertexDimension();
            this.vertexNumber = source.getVertexNumber();
            this.vertexNormals = source.getVertexNormals();
            this.vertexColors = source.getVertexColors();
            this.vertexTextures = source.getVertexTextures();
            this.textureId = source.getTextureId();
            this.vertexAttributeBufferIds = source.getVertexAttributeBufferIds();
            this.vertexAttributeNames = source.getVertexAttributeNames();
            this.shaderVertexCode = source.getShaderVertexCode();
            this.shaderGeometryCode = source.getShaderGeometryCode();
            this.shaderFragmentCode = source.getShaderFragmentCode();
        }

        /**
         * Writes only the slot that matches the name and ignores value.type, so a value obtained
         * from get for the same name round-trips unchanged. Example: set(TEXTUREID, v) with a v
         * filled for VERTEXNORMALS reads v.valueInt, still -1, and so resets textureId to -1.
         */
        public void set(PropertyName name, PropertyValue value) {
            Check.nonNull(value);
            switch(Check.nonNull(name)) {
                case PRIMITIVETYPE: setPrimitiveType(value.valueInt); break;
                case PRIMITIVENUMBER: setPrimitiveNumber(value.valueInt); break;
                case VERTEXDIMENSION: setVertexDimension(value.valueInt); break;
                case VERTEXNUMBER: setVertexNumber(value.valueInt); break;
                case VERTEXNORMALS: setVertexNormals(value.valueBoolean); break;
                case VERTEXCOLORS: setVertexColors(value.valueBoolean); break;
                case VERTEXTEXTURES: setVertexTextures(value.valueBoolean); break;
                case TEXTUREID: setTextureId(value.valueInt); break;
                // The array is stored by reference; the copy happens only when a GLInfo is built,
                // so changes the caller makes before then show up in the result.
                case VERTEXATTRIBUTEBUFFERIDS: setVertexAttributeBufferIds(value.valueIntArray); break;
                case VERTEXATTRIBUTENAMES: setVertexAttributeNames(value.valueStringArray); break;
                case SHADERVERTEXCODE: setShaderVertexCode(value.valueString); break;
                case SHADERGEOMETRYCODE: setShaderGeometryCode(value.valueString); break;
                case SHADERFRAGMENTCODE: setShaderFragmentCode(value.valueString); break;
            }
        }
        
        // Simple access methods
        public void setPrimitiveType(int primitiveType) {
            // No range check is made; any int is stored, including -1, which reads back as
            // undefined.
            this.primitiveType = primitiveType;
        }

        public void setPrimitiveNumber(int primitiveNumber) {
            // Any int is stored as given, with no check against vertexNumber or the primitive
            // type.
            this.primitiveNumber = primitiveNumber;
        }

        public void setVertexDimension(int vertexDimension) {
            // Stored as given; nothing here relates this value to the length of any buffer.
            this.vertexDimension = vertexDimension;
        }

        public void setVertexNumber(int vertexNumber) {
            // Stored as given; -1 stays the undefined marker.
            this.vertexNumber = vertexNumber;
        }

        public void setVertexNormals(boolean vertexNormals) {
            // Plain flag assignment; false is also the undefined default, so an unset flag and an
            // explicit false cannot be told apart.
            this.vertexNormals = vertexNormals;
        }

        public void setVertexColors(boolean vertexColors) {
            this.vertexColors = vertexColors;
        }

        public void setVertexTextures(boolean vertexTextures) {
            this.vertexTextures = vertexTextures;
        }

        public void setTextureId(int textureId) {
            // Stored as given; -1 is the default and reads back as undefined.
            this.textureId = textureId;
        }

        public void setVertexAttributeBufferIds(int[] vertexAttributeIds) {
            // Stores the caller's array without copying, so later writes to it by the caller
            // change what the next built GLInfo receives. A null here is accepted but makes the
            // GLInfo constructor throw when it reads the length.
            this.vertexAttributeBufferIds = vertexAttributeIds;
        }
        
        public void setVertexAttributeNames(String[] vertexAttributeNames) {
            // Same ownership rule as the buffer ids: the array is kept by reference until a GLInfo
            // copies it, and null makes the constructor throw.
            this.vertexAttributeNames = vertexAttributeNames;
        }

        public void setShaderVertexCode(String shaderVertexCode) {
            // Accepts null as well as any string; the built GLInfo keeps the same reference.
            this.shaderVertexCode = shaderVertexCode;
        }

        public void setShaderGeometryCode(String shaderGeometryCode) {
            // Same as the vertex shader setter; the empty string is the undefined default.
            this.shaderGeometryCode = shaderGeometryCode;
        }

        public void setShaderFragmentCode(String shaderFragmentCode) {
            // Same as the other shader setters; the value is passed unchanged to the built object.
            this.shaderFragmentCode = shaderFragmentCode;
        }        
    }


}
