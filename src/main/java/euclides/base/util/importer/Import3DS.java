/*
 * Reads a whole 3DS resource into memory and turns its nested binary chunks into a Content3DS tree
 * of named objects with triangle meshes and a list of materials with their colour, percentage and
 * texture-map settings. Every chunk starts with a 2-byte little-endian id and a 4-byte
 * little-endian length that counts its own 6-byte header. Each parse method handles one chunk at
 * offset, then calls itself for the next sibling until chunkEnd, the inclusive last index of the
 * parent. load fills the byte array and hands it to parse3DS, which descends through parseMAIN3DS
 * and parseEDIT3DS into the object, mesh, material and map parsers, while keyframe nodes multiply
 * their scale, translation and rotation into the transformation of meshes whose object name
 * matches. Parse problems are written as warnings to the shared summary buffer, and the content
 * read so far is kept; face material indices are resolved by name against materials already
 * collected, so chunk order in the file matters.
 */
package euclides.base.util.importer;

import euclides.base.ProgressListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Java reader and content representation for 3DS files.
 *
 * Some functionality of the 3DS "format" is partially supported.
 * A few not so frequently used tags are not supported (mostly camera,
 * lights and animations also most map features).
 *
 * Note: A single data structure is returned for further processing
 * (the list tags are not preserved but categorised based on relevance for
 * the most recent geometry and texture mapping related information).
 *
 * [supports: BINARY]
 *
 */
public class Import3DS extends Importer
{
  /**
   * Container for all content representation.
   */
  public static class Content3DS
  {
    /**
     * Scale factor read from an EDIT_MASTERSCALE chunk; stays 1.0 when the file has none.
     */
    public float masterScale = 1.0f;
    /**
     * Objects in file order, each added before its sub-chunks are parsed, so a partly read object
     * still appears here.
     */
    public ArrayList<Object3DS> objects = new ArrayList<Object3DS>();
    /**
     * Materials in file order; the list index is what TRI_MAT_GROUP entries store in the fourth
     * column of a face.
     */
    public ArrayList<Material3DS> materials = new ArrayList<Material3DS>();
  }



  /**
   * Container for one object along with all meshes (relevant object data and meshes are added).
   */
  public static class Object3DS
  {
    /**
     * Taken from the null-terminated string at the start of the EDIT_OBJECT chunk; parseKEYOBJECT
     * matches keyframe node names against it.
     */
    public String name = "";
    /**
     * One entry per OBJ_TRIMESH sub-chunk, in file order.
     */
    public ArrayList<TriMesh3DS> meshes = new ArrayList<TriMesh3DS>();
  }



  /**
   * Container for a single triangular mesh and texture related information.
   */
  public static class TriMesh3DS
  {
    /**
     * One {x, y, z} row per vertex; empty until a TRI_VERTEXLIST chunk is read.
     */
    public float[][] vertices = new float[0][0];
    /**
     * One {u, v} row per vertex from TRI_FACEMAPPING, so row i belongs to vertex i.
     */
    public float[][] vertexMaps = new float[0][0];
    /**
     * One row per triangle: three vertex indices, then the index into Content3DS.materials, or -1
     * when no material group names the face.
     */
    public int[][] faces = new int[0][0];
    /**
     * Empty until TRI_MATRIX is read; then a 4x4 matrix whose row 3 holds the translation and
     * whose fourth column is 0, 0, 0, 1, the layout the keyframe product in parseKEYOBJECT keeps.
     */
    public float[][] transformation = new float[0][0];
  }



  /**
   * Container for all material and texture related information.
   */
  public static class Material3DS
  {
    public String name = "";
    /**
     * Raw 2-byte value of MAT_SHADING, kept uninterpreted.
     */
    public int shading = 0;

    /**
     * Components are in 0..1 after parseCOLOR, or -1 each when the nested colour chunk has a type
     * parseCOLOR does not read.
     */
    public float[] ambient = { 0, 0, 0 };
    public float[] diffuse = { 0, 0, 0 };
    public float[] specular = { 0, 0, 0 };
    /**
     * Fractions from parsePERCENT: an integer percentage of 50 becomes 0.5, a float percentage is
     * stored as read, and -1 means the nested chunk was not a percentage.
     */
    public float shininess = 0;
    public float transparency = 0;
    public float transparencyOff = 0;
    public float reflectBlur = 0;
    /**
     * Set to 1.0 by MAT_SELFILLUM without reading its payload, or to a parsed fraction by
     * MAT_SELFILLUM2; whichever of the two comes last in the file wins.
     */
    public float selfillum = 0;

    /**
     * Each map starts with defaults and is replaced by a fresh instance when its chunk is met, so
     * a repeated map chunk drops the values of the earlier one.
     */
    public MaterialMap3DS textureMap = new MaterialMap3DS();
    public MaterialMap3DS bumpMap = new MaterialMap3DS();
    public MaterialMap3DS opacityMap = new MaterialMap3DS();
    public MaterialMap3DS reflectionMap = new MaterialMap3DS();
    public MaterialMap3DS shininessMap = new MaterialMap3DS();
  }



  /**
   * Container for all material map related information (for the most recent materials though).
   */
  public static class MaterialMap3DS
  {
    /**
     * File name read up to its null terminator from MAT_MAPNAME.
     */
    public String image = "";
    /**
     * A 2-byte percentage divided by 100, for example 80 gives 0.8.
     */
    public float amount = 0.0f;
    /**
     * Raw 2-byte MAT_MAP_TILING flags, not decoded.
     */
    public int tiling = 0;
    /**
     * Scale defaults to 1 and offsets and rotation to 0, so a map without these chunks carries
     * neutral values.
     */
    public float uScale = 1.0f;
    public float vScale = 1.0f;
    public float uOffset = 0.0f;
    public float vOffset = 0.0f;
    public float rotate = 0.0f;
  }



  /**
   * A 3D Studio Max Description file can be loaded and interpreted.
   *
   * @param base base location of the input resource
   * @param name file name of the resource
   */
  public Import3DS(String base,
                   String name)
  {
    // Passes the base location and file name through unchanged, together with a fixed format
    // label.
    super(base, name, "3D Studio Max Description (3DS)", false);
  }



  /**
   * The 3DS content representation is being filled from file content. The result can be further
   * processed or displayed.
   *
   * @return the root object for all data retrieved from the input resource
   * @throws FileNotFoundException if file access fails
   */
  public Content3DS load()
      throws FileNotFoundException
  {
    // Same as the listener variant, but no progress is reported.
    return load(null);
  }



  /**
   * The 3DS content representation is being filled from file content. The result can be further
   * processed or displayed.
   *
   * @param progress ProgressListener callback
   * @return the root object for all data retrieved from the input resource
   * @throws FileNotFoundException if file access fails
   */
  public Content3DS load(ProgressListener progress)
      throws FileNotFoundException
  {
    // Stays null when open fails; parse3DS then records "no input available" and load returns null
    // instead of throwing.
    byte[] result = null;
    boolean connection = open();

    if (connection == true)
    {
      int offset = 0;

      // The whole resource is read into one array sized by resourceLength before parsing starts,
      // because the chunk parsers jump by absolute offsets into it.
      result = new byte[resourceLength];

      try
      {
        int numRead = 0;

        // read may deliver fewer bytes than asked, so the loop continues until the array is full
        // or read returns -1 at end of stream; bytes never delivered stay zero.
        while ((offset < result.length) &&
               ((numRead = resourceStream.read(result, offset, result.length - offset)) >= 0))
        {
          offset += numRead;

          if (progress != null)
          {
            // offset * 1000 is long arithmetic, so large files do not leave the int range. The
            // value is capped at 999, so 1000 is never reported. For example, 512 of 2048 bytes
            // gives 250.
            int promille = (int)((offset * 1000L) / result.length);
            promille = (promille < 0) ? 0 : (promille >= 1000) ? 999 : promille;
            progress.progress(promille);
          }
        }
      }
      catch (Exception exception)
      {
        // Any exception while reading, including one thrown by the progress listener, closes the
        // resource and is reported as FileNotFoundException, without the original exception
        // attached as cause.
        close();
        throw new FileNotFoundException("unable to read binary file '" + fileBase + fileSept + fileName + "'");
      }
    }

    // done loading
    close();

    // Parsing starts only after the resource is closed and works purely on the byte array.
    logger.debug(fileType + " start interpreting 3DS file");

    return parse3DS(result);
  }



  /**
   * @return a summary of warnings and errors (may be empty if everything is ok)
   */
  public String getSummary()
  {
    // Holds the messages of the most recent parse only, since parse3DS replaces the buffer each
    // time; before any load it is empty.
    return summary.toString();
  }



  /**
   * Left empty because load reads raw bytes and interprets them in parse3DS, not as lines of text.
   */
  @Override
  protected void processTextLine(String line)
  {
    // currently not supported
  }



  //
  // Internal variables and constants
  //

  protected StringBuffer summary = new StringBuffer();
  /**
   * Compile-time switch for the println tracing in the parsers; while false those branches do
   * nothing.
   */
  private static final boolean logging = false;
  /**
   * The chunk ids below are compared with the first two bytes of each chunk read as an unsigned
   * little-endian value; MAIN3DS must open the file.
   */
  protected static final int MAIN3DS = 0x4D4D;
  protected static final int EDIT3DS = 0x3D3D;
  protected static final int VERSION = 0x0002;
  protected static final int EDIT_MASTERSCALE = 0x0100;
  protected static final int EDIT_MESHVERSION = 0x3D3E;
  protected static final int EDIT_OBJECT = 0x4000;
  protected static final int OBJ_TRIMESH = 0x4100;
  protected static final int TRI_VERTEXLIST = 0x4110;
  protected static final int TRI_FACELIST = 0x4120;
  protected static final int TRI_MAT_GROUP = 0x4130;
  protected static final int TRI_FACEMAPPING = 0x4140;
  protected static final int TRI_SMOOTH_GROUP = 0x4150;
  protected static final int TRI_MATRIX = 0x4160;
  protected static final int TRI_VISIBILITY = 0x4165;
  protected static final int OBJ_LIGHT = 0x4600;
  protected static final int LIT_SPOT = 0x4610;
  protected static final int OBJ_CAMERA = 0x4700;
  protected static final int EDIT_MATERIAL = 0xAFFF;
  protected static final int MAT_NAME = 0xA000;
  protected static final int MAT_AMBIENT = 0xa010;
  protected static final int MAT_DIFFUSE = 0xa020;
  protected static final int MAT_SPECULAR = 0xa030;
  protected static final int MAT_SHININESS = 0xa040;
  protected static final int MAT_SHININESS2 = 0xa041;
  protected static final int MAT_SHININESS3 = 0xa042;
  protected static final int MAT_TRANSPARENCY = 0xa050;
  protected static final int MAT_TRANSPARENCY2 = 0xa051;
  protected static final int MAT_TRANSPARENCYOFF = 0xa052;
  protected static final int MAT_REFLECTBLUR = 0xa053;
  protected static final int MAT_SELFILLUM = 0xA080;
  protected static final int MAT_SELFILLUM2 = 0xA084;
  protected static final int MAT_TWOSIDE = 0xa081;
  protected static final int MAT_WIRESIZE = 0xa087;
  protected static final int MAT_FACEMAP = 0xa088;
  protected static final int MAT_XPFALLIN = 0xa08a;
  protected static final int MAT_SOFTEN = 0xa08c;
  protected static final int MAT_SHADING = 0xa100;
  protected static final int MAT_TEXMAP = 0xa200;
  protected static final int MAT_OPACITYMAP = 0xa210;
  protected static final int MAT_BUMPMAP = 0xa230;
  protected static final int MAT_REFLMAP = 0xa220;
  protected static final int MAT_MAPAMOUNT = 0xa252;
  protected static final int MAT_SHINEMAP = 0xa33c;
  protected static final int MAT_MAPNAME = 0xa300;
  protected static final int MAT_MAP_TILING = 0xA351;
  protected static final int MAT_MAP_OPTS = 0xA353;
  protected static final int MAT_MAP_USCALE = 0xA354;
  protected static final int MAT_MAP_VSCALE = 0xA356;
  protected static final int MAT_MAP_UOFFSET = 0xA358;
  protected static final int MAT_MAP_VOFFSET = 0xA35A;
  protected static final int MAT_MAP_ROTATE = 0xA35C;
  /**
   * Ids of the nested value chunks read by parseCOLOR, parsePERCENT and parseMAP inside colour and
   * percentage chunks.
   */
  protected static final int COLOR_F = 0x0010;
  protected static final int COLOR_24 = 0x0011;
  protected static final int LIN_COLOR_24 = 0x0012;
  protected static final int LIN_COLOR_F = 0x0013;
  protected static final int INT_PERCENTAGE = 0x0030;
  protected static final int FLOAT_PERCENTAGE = 0x0031;
  protected static final int AMBIENT_LIGHT = 0x2100;
  /**
   * Keyframe ids are found by the sliding scans in parseKEYFRAMEDATA and parseKEYOBJECT rather
   * than by the recursive sibling walk.
   */
  protected static final int EDIT_KEYFRAME = 0xB000;
  protected static final int KEY_HEADER = 0xB00A;
  protected static final int KEY_OBJECT_NODE_TAG = 0xB002;
  protected static final int KEY_NODE_HEADER = 0xB010;
  protected static final int KEY_PIVOT = 0xB013;
  protected static final int KEY_POS_TRACK_TAG = 0xB020;
  protected static final int KEY_ROT_TRACK_TAG = 0xB021;
  protected static final int KEY_SCL_TRACK_TAG = 0xB022;
  protected static final int KEY_NODE_ID = 0xB030;



  //
  // Protected internal methods
  //

  protected static int bytes2int(byte b1,
                                 byte b2)
  {
    // Little-endian unsigned 16-bit read: b1 is the low byte and masking with 255 stops sign
    // extension, so bytes 0x4D, 0x4D give 0x4D4D and 0xFF, 0xFF give 65535, never a negative
    // number.
    return ((b2 & 255) << 8) + ((b1 & 255) << 0);
  }



  protected static int bytes2int(byte b1,
                                 byte b2,
                                 byte b3,
                                 byte b4)
  {
    // Little-endian 32-bit read with b4 as the high byte; when b4 is 0x80 or above the result is
    // negative, which fails the chunklength < 6 test in the parsers that make it.
    return
      ((b4 & 255) << 24) +
      ((b3 & 255) << 16) +
      ((b2 & 255) << 8) +
      ((b1 & 255) << 0);
  }



  protected static float bytes2float(byte b1,
                                     byte b2,
                                     byte b3,
                                     byte b4)
  {
    // Reinterprets the little-endian bytes as an IEEE 754 single-precision float; bytes 00 00 80
    // 3F give 1.0.
    return Float.intBitsToFloat(bytes2int(b1, b2, b3, b4));
  }



  protected static double bytes2double(byte b1,
                                       byte b2,
                                       byte b3,
                                       byte b4,
                                       byte b5,
                                       byte b6,
                                       byte b7,
                                       byte b8)
  {
    // Same byte order for eight bytes: b8 is the most significant, and each byte is widened to
    // long before shifting so the shifts by 32 and more are not lost to int arithmetic.
    long i =
      ((long)(b8 & 255) << 56) +
      ((long)(b7 & 255) << 48) +
      ((long)(b6 & 255) << 40) +
      ((long)(b5 & 255) << 32) +
      ((long)(b4 & 255) << 24) +
      ((long)(b3 & 255) << 16) +
      ((long)(b2 & 255) << 8) +
      ((long)(b1 & 255) << 0);

    return Double.longBitsToDouble(i);
  }



  protected static String bytes2String(byte[] array,
                                       int start,
                                       int end)
  {
    // Copies the bytes in [start, end), so end is exclusive; an inverted range, a null array or an
    // end past the array length gives an empty string.
    if ((start <= end) && (array != null) && (array.length >= end))
    {
      byte[] namearray = new byte[end - start];

      for (int i = 0; i < namearray.length; i++)
      {
        namearray[i] = array[start + i];
      }

      // Decodes with the platform default charset.
      return new String(namearray);
    }
    else
    {
      return "";
    }
  }



  protected static int findNullTermination(byte[] array,
                                           int offset)
  {
    // Counts bytes from offset up to, but not including, the first zero byte; for "Box" followed
    // by 0 it returns 3, and callers add 1 to step past the terminator.
    int result = 0;

    while (result < array.length)
    {
      // When no zero byte follows, the index runs past the array end and the resulting
      // ArrayIndexOutOfBoundsException is left to the calling parser's catch.
      if (array[offset + result] == 0)
      {
        break;
      }
      else
      {
        result++;
      }
    }

    return result;
  }



  private Content3DS parse3DS(byte[] file)
  {
    // A fresh buffer per parse, so getSummary reports only this file.
    summary = new StringBuffer();
    summary.append("3DS Importer \n\n");

    // A null array from a failed open, or anything of 10 bytes or fewer, is rejected before any
    // header is read.
    if ((file != null) && (file.length > 10))
    {
      // could be a 3DS file;
      int chunk = bytes2int(file[0], file[1]);
      int chunklength = bytes2int(file[2], file[3], file[4], file[5]);

      // The root chunk length must equal the byte count exactly: a 1000-byte array is accepted
      // only if its header says 1000, so extra trailing bytes also lead to rejection.
      if (chunk == MAIN3DS && file.length == chunklength)
      {
        Content3DS receiver = new Content3DS();

        // Children start right after the 6-byte root header, and chunkEnd is passed as the
        // inclusive last index, chunklength - 1.
        parseMAIN3DS(receiver, file, 6, chunklength - 1);

        // Returned even when nested parsers logged warnings; the content then holds whatever was
        // read before the damage.
        return receiver;
      }
      else
      {
        summary.append("ERROR: 3DS format error \n");

        return null;
      }
    }
    else
    {
      summary.append("ERROR: no input available \n");

      return null;
    }
  }



  protected void parseMAIN3DS(Content3DS content,
                              byte[] array,
                              int offset,
                              int chunkEnd)
  {
    if (array == null)
    {
      summary.append("ERROR: 3DS file empty \n");
      return;
    }

    try
    {
      // Each parser reads the same 6-byte header: the 2-byte id at offset and the 4-byte length at
      // offset + 2, the length counting the header itself.
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],

                                  array[offset + 4], array[offset + 5]);

      // Without this check a length below 6 would not move offset past the header, and a length of
      // 0 would make the sibling call below repeat the same chunk without end.
      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0x4D4D) \n");
        return;
      }

      // VERSION is accepted but its value is not stored; other ids add a warning and are skipped
      // by their length.
      switch (chunk)
      {
        case VERSION:
          if (logging) { System.out.println("  VERSION (" + chunklength + ")"); }

          break;
        case EDIT3DS:
          if (logging) { System.out.println("  EDIT3DS (" + chunklength + ")"); }

          // Child range is the payload after the header up to offset + chunklength - 1, the last
          // byte of this chunk; for a chunk of length 20 at offset 6 that is bytes 12 to 25.
          parseEDIT3DS(content, array, offset + 6, offset + chunklength - 1);

          break;
        case EDIT_KEYFRAME:
          if (logging) { System.out.println("  KEYFRAME (" + chunklength + ")"); }

          parseKEYFRAMEDATA(content, array, offset + 6, offset + chunklength - 1);

          break;
        default:
          summary.append("WARNING: unknown tag in 3DS file \n");
      }

      // Siblings are handled by recursion, one nested call per chunk, until the next chunk would
      // start at or beyond chunkEnd.
      if (offset + chunklength < chunkEnd)
      {
        parseMAIN3DS(content, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // A read past the array stops the walk at this level; chunks after the damaged one are not
      // visited, but earlier results stay in content.
      summary.append("WARNING: 3DS file corrupt (0x4D4D) \n");
    }
  }



  protected void parseEDIT3DS(Content3DS content,
                              byte[] array,
                              int offset,
                              int chunkEnd)
  {
    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],

                                  array[offset + 4], array[offset + 5]);

      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0x3D3D) \n");
        return;
      }

      switch (chunk)
      {
        // A keyframe block inside EDIT3DS is handled the same way as one at the top level.
        case EDIT_KEYFRAME:
          if (logging) { System.out.println("    KEYFRAME (" + chunklength + ")"); }

          parseKEYFRAMEDATA(content, array, offset + 6, offset + chunklength - 1);

          break;
        case EDIT_MESHVERSION:
          if (logging) { System.out.println("    EDIT_MESHVERSION (" + chunklength + ")"); }

          break;
        case EDIT_MASTERSCALE:
          if (logging) { System.out.println("    EDIT_MASTERSCALE (" + chunklength + ")"); }

          // The master scale is a single little-endian float right after the header.
          content.masterScale = bytes2float(array[offset + 6],
                                            array[offset + 7],
                                            array[offset + 8],
                                            array[offset + 9]);

          break;
        case EDIT_OBJECT:
          if (logging) { System.out.println("    EDIT_OBJECT (" + chunklength + ")"); }

          // get the name
          int chunknamelength = findNullTermination(array, offset + 6);
          // The object name is null-terminated, and its mesh, light and camera sub-chunks begin
          // one byte after the terminator, hence the + 1 below.
          String chunkname = bytes2String(array, offset + 6,
                                          offset + 6 + chunknamelength);

          // Added to content before its children are parsed so keyframe nodes can find it by name
          // and a partly parsed object is still kept.
          Object3DS object = new Object3DS();
          object.name = chunkname;
          content.objects.add(object);

          parseEDIT_OBJECT(content, object,
                           array, offset + 6 + chunknamelength + 1,
                           offset + chunklength - 1);

          break;
        case EDIT_MATERIAL:
          if (logging) { System.out.println("    EDIT_MATERIAL (" + chunklength + ")"); }

          // Added before parsing so its index in content.materials is fixed; faces parsed
          // afterwards resolve material names to this index.
          Material3DS material = new Material3DS();
          content.materials.add(material);

          parseEDIT_MATERIAL(material, array,
                             offset + 6, offset + chunklength - 1);

          break;
        default:
          summary.append("WARNING: unknown tag in 3DS file \n");
      }

      if (offset + chunklength < chunkEnd)
      {
        parseEDIT3DS(content, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0x3D3D) \n");
    }
  }



  protected void parseEDIT_MATERIAL(Material3DS material,
                                    byte[] array,
                                    int offset,
                                    int chunkEnd)
  {
    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],
                                  array[offset + 4], array[offset + 5]);

      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0xAFFF) \n");
        return;
      }

      switch (chunk)
      {
        case MAT_NAME:
          if (logging) { System.out.println("      MAT_NAME (" + chunklength + ")"); }
          // The end index drops the last payload byte, the name's terminator: for a chunk of
          // length 10 holding "Red" and 0, bytes offset + 6 to offset + 8 are read.
          material.name = bytes2String(array, offset + 6, offset + chunklength - 1);

          break;
        case MAT_AMBIENT:
          if (logging) { System.out.println("      MAT_AMBIENT (" + chunklength + ")"); }
          // Only the first nested colour chunk after the header is read; further colour sub-chunks
          // inside the same parent are not looked at.
          material.ambient = parseCOLOR(array, offset + 6, offset + chunklength - 1);

          break;
        case MAT_DIFFUSE:
          if (logging) { System.out.println("      MAT_DIFFUSE (" + chunklength + ")"); }
          material.diffuse = parseCOLOR(array, offset + 6, offset + chunklength - 1);

          break;
        case MAT_SPECULAR:
          if (logging) { System.out.println("      MAT_SPECULAR (" + chunklength + ")"); }
          material.specular = parseCOLOR(array, offset + 6, offset + chunklength - 1);

          break;
        // The three shininess ids share one field, so the last of them in the file wins.
        case MAT_SHININESS:
        case MAT_SHININESS2:
        case MAT_SHININESS3:
          if (logging)
          {
            System.out.println("      MAT_SHINE (" + chunklength + ")");
          }

          material.shininess = parsePERCENT(array, offset + 6, offset + chunklength - 1);
          break;
        case MAT_TRANSPARENCY:
        case MAT_TRANSPARENCY2:
          if (logging)
          {
            System.out.println("      MAT_TRANSPARENCY (" + chunklength + ")");
          }

          material.transparency = parsePERCENT(array, offset + 6, offset + chunklength - 1);
          break;
        case MAT_TRANSPARENCYOFF:
          if (logging)
          {
            System.out.println("      MAT_TRANSPARENCYOFF (" + chunklength + ")");
          }

          material.transparencyOff = parsePERCENT(array, offset + 6, offset + chunklength - 1);
          break;
        case MAT_REFLECTBLUR:
          if (logging)
          {
            System.out.println("      MAT_REFLECTBLUR (" + chunklength + ")");
          }

          material.reflectBlur = parsePERCENT(array, offset + 6, offset + chunklength - 1);
          break;
        case MAT_SELFILLUM:
          if (logging)
          {
            System.out.println("      MAT_SELFILLUM (" + chunklength + ")");
          }

          // MAT_SELFILLUM is treated as a flag, so its payload is not read.
          material.selfillum = 1.0f;
          break;
        case MAT_SELFILLUM2:
          if (logging)
          {
            System.out.println("      MAT_SELFILLUM2 (" + chunklength + ")");
          }

          material.selfillum = parsePERCENT(array, offset + 6, offset + chunklength - 1);
          break;
        case MAT_TWOSIDE:
        case MAT_WIRESIZE:
        case MAT_FACEMAP:
        case MAT_XPFALLIN:
        case MAT_SOFTEN:
          // currently ignored
          break;
        case MAT_SHADING:
          if (logging)
          {
            System.out.println("      MAT_SHADING (" + chunklength + ")");
          }

          material.shading = bytes2int(array[offset + 6], array[offset + 7]);
          break;
        case MAT_TEXMAP:
          if (logging)
          {
            System.out.println("      MAT_TEXMAP (" + chunklength + ")");
          }

          // A fresh map replaces the previous one before parsing, so values from an earlier chunk
          // of the same kind are not carried over.
          material.textureMap = new MaterialMap3DS();
          parseMAP(material.textureMap, array,
                   offset + 6, offset + chunklength - 1);
          break;
        case MAT_OPACITYMAP:
          if (logging)
          {
            System.out.println("      MAT_OPACITYMAP (" + chunklength + ")");
          }

          material.opacityMap = new MaterialMap3DS();
          parseMAP(material.opacityMap, array,
                   offset + 6, offset + chunklength - 1);
          break;
        case MAT_REFLMAP:
          if (logging)
          {
            System.out.println("      MAT_REFLMAP (" + chunklength + ")");
          }

          material.reflectionMap = new MaterialMap3DS();
          parseMAP(material.reflectionMap, array,
                   offset + 6, offset + chunklength - 1);
          break;
        case MAT_BUMPMAP:
          if (logging)
          {
            System.out.println("      MAT_BUMPMAP (" + chunklength + ")");
          }

          material.bumpMap = new MaterialMap3DS();
          parseMAP(material.bumpMap, array,
                   offset + 6, offset + chunklength - 1);
          break;
        case MAT_SHINEMAP:
          if (logging)
          {
            System.out.println("      MAT_SHINEMAP (" + chunklength + ")");
          }

          material.shininessMap = new MaterialMap3DS();
          parseMAP(material.shininessMap, array,
                   offset + 6, offset + chunklength - 1);
          break;
        default:
          summary.append("WARNING: unknown tag in 3DS file \n");
      }

      if (offset + chunklength < chunkEnd)
      {
        parseEDIT_MATERIAL(material, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0xAFFF) \n");
    }
  }



  protected float[] parseCOLOR(byte[] array,
                               int offset,
                               int chunkEnd)
  {
    // A missing array gives -1 for each component, the same marker used when no known colour chunk
    // is found.
    if (array == null)
    {
      return new float[] { -1.0f, -1.0f, -1.0f };
    }

    float r = -1.0f;
    float g = -1.0f;
    float b = -1.0f;

    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],
                                  array[offset + 4], array[offset + 5]);

      // Unknown colour chunk types fall through the switch and leave r, g and b at -1; the chunk
      // length is used only for logging here.
      switch (chunk)
      {
        case COLOR_F:
        case LIN_COLOR_F:
          if (logging)
          {
            System.out.println("      COLOR_F (" + chunklength + ")");
          }

          // Float colours are three little-endian floats after the 6-byte header and are clamped
          // to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
          r = bytes2float(array[offset + 6],
                          array[offset + 7],
                          array[offset + 8],
                          array[offset + 9]);
          g = bytes2float(array[offset + 10],
                          array[offset + 11],
                          array[offset + 12],
                          array[offset + 13]);
          b = bytes2float(array[offset + 14],
                          array[offset + 15],
                          array[offset + 16],
                          array[offset + 17]);

          r = Math.min(Math.max(r, 0.0f), 1.0f);
          g = Math.min(Math.max(g, 0.0f), 1.0f);
          b = Math.min(Math.max(b, 0.0f), 1.0f);
          break;
        case COLOR_24:
        case LIN_COLOR_24:
          if (logging)
          {
            System.out.println("      COLOR_24 (" + chunklength + ")");
          }

          // 24-bit colours are one unsigned byte per channel divided by 255: 0x80 gives about
          // 0.502 and 0xFF gives 1.0, so the clamp below leaves these values as they are.
          r = bytes2int(array[offset + 6], (byte)0) / 255.0f;
          g = bytes2int(array[offset + 7], (byte)0) / 255.0f;
          b = bytes2int(array[offset + 8], (byte)0) / 255.0f;

          r = Math.min(Math.max(r, 0.0f), 1.0f);
          g = Math.min(Math.max(g, 0.0f), 1.0f);
          b = Math.min(Math.max(b, 0.0f), 1.0f);
          break;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // ignore error
    }

    // After an out-of-bounds read, components not yet set stay -1, while those read before the
    // failure keep their values, unclamped in the float case.
    return new float[] { r, g, b };
  }



  protected float parsePERCENT(byte[] array,
                               int offset,
                               int chunkEnd)
  {
    if (array == null)
    {
      return -1.0f;
    }

    // -1 marks an unrecognised or unreadable percentage.
    float result = -1.0f;

    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],
                                  array[offset + 4], array[offset + 5]);

      switch (chunk)
      {
        case INT_PERCENTAGE:
          if (logging)
          {
            System.out.println("      INT_PERCENTAGE (" + chunklength + ")");
          }

          // Integer percentages are 2 bytes scaled to a fraction, so 75 gives 0.75; float
          // percentages below are stored without that division.
          result = bytes2int(array[offset + 6], array[offset + 7]) / 100.0f;
          break;
        case FLOAT_PERCENTAGE:
          if (logging)
          {
            System.out.println("      FLOAT_PERCENTAGE (" + chunklength + ")");
          }

          result = bytes2float(array[offset + 6],
                               array[offset + 7],
                               array[offset + 8],
                               array[offset + 9]);
          break;
      }
    }
    catch (Exception e)
    {
      // ignore error
    }

    return result;
  }



  protected void parseMAP(MaterialMap3DS map,
                          byte[] array,
                          int offset,
                          int chunkEnd)
  {
    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],
                                  array[offset + 4], array[offset + 5]);

      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0xAFFF sub) \n");
        return;
      }

      switch (chunk)
      {
        // Both ids read the 2-byte value right after the header and divide it by 100, so 100 gives
        // 1.0; for an INT_PERCENTAGE sub-chunk that value is its integer percentage.
        case INT_PERCENTAGE:
        case MAT_MAPAMOUNT:
          if (logging)
          {
            System.out.println("        MAT_MAPTYPE/MAT_MAPAMOUNT (" + chunklength + ")");
          }

          map.amount = bytes2int(array[offset + 6], array[offset + 7]) / 100.0f;
          break;
        case MAT_MAPNAME:
          if (logging)
          {
            System.out.println("        MAT_MAPNAME (" + chunklength + ")");
          }

          // Reads up to the terminator rather than to the chunk end, so bytes after the first zero
          // are ignored.
          int chunknamelength = findNullTermination(array, offset + 6);
          String chunkname = bytes2String(array, offset + 6,
                                          offset + 6 + chunknamelength);

          map.image = chunkname;
          break;
        case MAT_MAP_OPTS:
          if (logging)
          {
            System.out.println("        MAT_MAP_OPTS (" + chunklength + ")");
          }

          // MAT_MAP_OPTS is recognised only so it does not add the unknown-tag warning.
          break;
        case MAT_MAP_TILING:
          if (logging)
          {
            System.out.println("        MAT_MAP_TILING (" + chunklength + ")");
          }

          map.tiling = bytes2int(array[offset + 6], array[offset + 7]);
          break;
        case MAT_MAP_USCALE:
          if (logging)
          {
            System.out.println("        MAT_MAP_USCALE (" + chunklength + ")");
          }

          // Scale, offset and rotation values are each one little-endian float right after the
          // header.
          map.uScale = bytes2float(array[offset + 6],
                                   array[offset + 7],
                                   array[offset + 8],
                                   array[offset + 9]);
          break;
        case MAT_MAP_VSCALE:
          if (logging)
          {
            System.out.println("        MAT_MAP_VSCALE (" + chunklength + ")");
          }

          map.vScale = bytes2float(array[offset + 6],
                                   array[offset + 7],
                                   array[offset + 8],
                                   array[offset + 9]);
          break;
        case MAT_MAP_UOFFSET:
          if (logging)
          {
            System.out.println("        MAT_MAP_UOFFSET (" + chunklength + ")");
          }

          map.uOffset = bytes2float(array[offset + 6],
                                    array[offset + 7],
                                    array[offset + 8],
                                    array[offset + 9]);
          break;
        case MAT_MAP_VOFFSET:
          if (logging)
          {
            System.out.println("        MAT_MAP_VOFFSET (" + chunklength + ")");
          }

          map.vOffset = bytes2float(array[offset + 6],
                                    array[offset + 7],
                                    array[offset + 8],
                                    array[offset + 9]);
          break;
        case MAT_MAP_ROTATE:
          if (logging)
          {
            System.out.println("        MAT_MAP_ROTATE (" + chunklength + ")");
          }

          map.rotate = bytes2float(array[offset + 6],
                                   array[offset + 7],
                                   array[offset + 8],
                                   array[offset + 9]);
          break;
        default:
          summary.append("WARNING: unknown tag in 3DS file \n");
      }

      if (offset + chunklength < chunkEnd)
      {
        parseMAP(map, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0xAFFF sub) \n");
    }
  }



  protected void parseEDIT_OBJECT(Content3DS content,
                                  Object3DS object,
                                  byte[] array,
                                  int offset,
                                  int chunkEnd)
  {
    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],

                                  array[offset + 4], array[offset + 5]);

      // Same header check as the other levels; the object name has already been consumed by
      // parseEDIT3DS, so offset points at the first sub-chunk.
      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0x4000) \n");
        return;
      }

      switch (chunk)
      {
        case OBJ_TRIMESH:
          if (logging)
          {
            System.out.println("        OBJ_TRIMESH (" + chunklength + ")");
          }

          // The mesh is attached to the object before its sub-chunks are read, so a mesh cut short
          // by corrupt data is still listed.
          TriMesh3DS mesh = new TriMesh3DS();
          object.meshes.add(mesh);

          parseOBJ_TRIMESH(content, mesh, array,
                           offset + 6, offset + chunklength - 1);

          break;
        case OBJ_LIGHT:
        // Lights and cameras are skipped by their length without a warning.
        case OBJ_CAMERA:
          // currently ignored
          break;
        default:
          summary.append("WARNING: unknown tag in 3DS file \n");
      }

      if (offset + chunklength < chunkEnd)
      {
        parseEDIT_OBJECT(content, object, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0x4000) \n");
    }
  }



  protected void parseOBJ_TRIMESH(Content3DS content,
                                  TriMesh3DS mesh,
                                  byte[] array,
                                  int offset,
                                  int chunkEnd)
  {
    try
    {
      int chunk = bytes2int(array[offset], array[offset + 1]);
      int chunklength = bytes2int(array[offset + 2], array[offset + 3],

                                  array[offset + 4], array[offset + 5]);

      if (chunklength < 6)
      {
        summary.append("WARNING: 3DS file corrupt (0x4100) \n");
        return;
      }

      // This switch has no default, so smoothing groups, visibility and any other sub-chunk are
      // skipped by length without a warning.
      switch (chunk)
      {
        case TRI_VERTEXLIST:
          if (logging)
          {
            System.out.println("          TRI_VERTEXLIST (" + chunklength + ")");
          }

          // Each recognised sub-chunk replaces its mesh field, so a second vertex list overwrites
          // the first.
          mesh.vertices = parseTRI_VERTEXLIST(array,
                                              offset + 6, offset + chunklength - 1);

          break;
        case TRI_FACELIST:
          if (logging)
          {
            System.out.println("          TRI_FACELIST (" + chunklength + ")");
          }

          // The face parser receives content so material group names can be turned into indices of
          // materials already parsed.
          mesh.faces = parseTRI_FACELIST(content, array,
                                         offset + 6, offset + chunklength - 1);

          break;
        case TRI_MATRIX:
          if (logging)
          {
            System.out.println("          TRI_MATRIX (" + chunklength + ")");
          }

          mesh.transformation = parseTRI_MATRIX(array,
                                                offset + 6, offset + chunklength - 1);

          break;
        case TRI_FACEMAPPING:
          if (logging)
          {
            System.out.println("          TRI_FACEMAPPING (" + chunklength + ")");
          }

          // Texture coordinates stay empty when the mesh has no TRI_FACEMAPPING chunk.
          mesh.vertexMaps = parseTRI_FACEMAPPING(array,
                                                 offset + 6, offset + chunklength - 1);
          break;
      }

      if (offset + chunklength < chunkEnd)
      {
        parseOBJ_TRIMESH(content, mesh, array, offset + chunklength, chunkEnd);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0x4100) \n");
    }
  }



  protected float[][] parseTRI_VERTEXLIST(byte[] array,
                                          int offset,
                                          int chunkEnd)
  {
    float[][] result = new float[0][0];

    try
    {
      // The vertex count is 2 bytes, at most 65535, followed by 12 bytes per vertex holding x, y
      // and z as floats; vertex 2 therefore starts at offset + 2 + 24.
      int numberOfVertices = bytes2int(array[offset + 0], array[offset + 1]);
      result = new float[numberOfVertices][];

      // Rows are filled with zeros first, so if the data runs out the missing vertices read as (0,
      // 0, 0) instead of null.
      for (int i = 0; i < numberOfVertices; i++)
      {
        result[i] = new float[3];
        result[i][0] = 0.0f;
        result[i][1] = 0.0f;
        result[i][2] = 0.0f;
      }

      for (int i = 0; i < numberOfVertices; i++)
      {
        float x = 0;
        float y = 0;
        float z = 0;

        x = bytes2float(array[offset + 2 + (i * 12) + 0],
                        array[offset + 2 + (i * 12) + 1],
                        array[offset + 2 + (i * 12) + 2],
                        array[offset + 2 + (i * 12) + 3]);
        y = bytes2float(array[offset + 2 + (i * 12) + 4],
                        array[offset + 2 + (i * 12) + 5],
                        array[offset + 2 + (i * 12) + 6],
                        array[offset + 2 + (i * 12) + 7]);
        z = bytes2float(array[offset + 2 + (i * 12) + 8],
                        array[offset + 2 + (i * 12) + 9],
                        array[offset + 2 + (i * 12) + 10],
                        array[offset + 2 + (i * 12) + 11]);

        result[i][0] = x;
        result[i][1] = y;
        result[i][2] = z;
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // The returned array keeps its full count even after this warning.
      summary.append("WARNING: 3DS file corrupt (0x4110) \n");
    }

    return result;
  }



  protected int[][] parseTRI_FACELIST(Content3DS content,
                                      byte[] array,
                                      int offset,
                                      int chunkEnd)
  {
    int[][] result = new int[0][0];

    try
    {
      // Each face record is 8 bytes: three 2-byte vertex indices and a 2-byte flag word that is
      // not read.
      int numberOfFaces = bytes2int(array[offset + 0], array[offset + 1]);

      result = new int[numberOfFaces][];

      // Rows are filled first so faces not reached after an error are (0, 0, 0, -1) rather than
      // null.
      for (int i = 0; i < numberOfFaces; i++)
      {
        result[i] = new int[4];
        result[i][0] = 0;
        result[i][1] = 0;
        result[i][2] = 0;
        result[i][3] = -1; // no material is assigned yet
      }

      for (int i = 0; i < numberOfFaces; i++)
      {
        int indexA = bytes2int(array[offset + 2 + (i * 8) + 0],
                               array[offset + 2 + (i * 8) + 1]);
        int indexB = bytes2int(array[offset + 2 + (i * 8) + 2],
                               array[offset + 2 + (i * 8) + 3]);
        int indexC = bytes2int(array[offset + 2 + (i * 8) + 4],
                               array[offset + 2 + (i * 8) + 5]);

        result[i][0] = indexA;
        result[i][1] = indexB;
        result[i][2] = indexC;
        result[i][3] = -1; // no material is assigned yet
      }

      // check for material groups

      int position = offset + 2 + (numberOfFaces * 8);

      // Material groups follow the face records, so with 2 faces the scan starts at offset + 18;
      // it moves one byte at a time until the two bytes at a position match TRI_MAT_GROUP,
      // stepping over any other sub-chunk byte by byte rather than by its length.
      while (position < chunkEnd)
      {
        boolean foundChunk = false;

        while ((position < chunkEnd) && (!foundChunk))
        {
          if (bytes2int(array[position], array[position + 1]) == TRI_MAT_GROUP)
          {
            foundChunk = true;
          }

          // position moves past the first id byte even on a match, and the extra step after the
          // loop moves past the second, leaving position at the 4-byte length.
          position++;
        }

        position++;

        if (foundChunk)
        {
          if (logging)
          {
            System.out.println("            TRI_MAT_GROUP");
          }

          position += 4; // chunk length

          // The group holds a null-terminated material name, then a 2-byte face count and that
          // many 2-byte face indices.
          int chunknamelength = findNullTermination(array, position);
          String chunkname = bytes2String(array, position,
                                          position + chunknamelength);

          position += chunknamelength + 1;

          // find associated material name

          int materialIndex = -1;

          // There is no break, so with two materials of the same name the later index is used; a
          // name not yet parsed leaves -1.
          for (int i = 0; i < content.materials.size(); i++)
          {
            if ((content.materials.get(i).name).equals(chunkname))
            {
              materialIndex = i;
            }
          }

          int numberFaceIndices = bytes2int(array[position],
                                            array[position + 1]);

          position += 2;

          // Each listed face gets the material index in column 3; a face index at or beyond
          // numberOfFaces throws and ends the parse with a warning, keeping the assignments
          // already made.
          for (int i = 0; i < numberFaceIndices; i++)
          {
            int faceIndex = bytes2int(array[position + (i * 2)],
                                      array[position + (i * 2) + 1]);

            result[faceIndex][3] = materialIndex;
          }

          // Skips the index list so the scan resumes after this group and can find the next one.
          position += numberFaceIndices * 2;
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0x4120) \n");
    }

    return result;
  }



  protected static float[][] parseTRI_MATRIX(byte[] array,
                                             int offset,
                                             int length)
  {
    // Starts as the identity so an unreadable matrix still yields a usable transform.
    float[][] result = new float[4][4];

    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        if (i == j)
        {
          result[i][j] = 1.0f;
        }
        else
        {
          result[i][j] = 0.0f;
        }
      }
    }

    try
    {
      // Twelve floats in file order fill rows 0 to 3, columns 0 to 2: three axis rows and then a
      // translation row m41, m42, m43.
      float m11 = bytes2float(array[offset + 0],
                              array[offset + 1],
                              array[offset + 2],
                              array[offset + 3]);
      float m12 = bytes2float(array[offset + 4],
                              array[offset + 5],
                              array[offset + 6],
                              array[offset + 7]);
      float m13 = bytes2float(array[offset + 8],
                              array[offset + 9],
                              array[offset + 10],
                              array[offset + 11]);
      float m21 = bytes2float(array[offset + 12],
                              array[offset + 13],
                              array[offset + 14],
                              array[offset + 15]);
      float m22 = bytes2float(array[offset + 16],
                              array[offset + 17],
                              array[offset + 18],
                              array[offset + 19]);
      float m23 = bytes2float(array[offset + 20],
                              array[offset + 21],
                              array[offset + 22],
                              array[offset + 23]);
      float m31 = bytes2float(array[offset + 24],
                              array[offset + 25],
                              array[offset + 26],
                              array[offset + 27]);
      float m32 = bytes2float(array[offset + 28],
                              array[offset + 29],
                              array[offset + 30],
                              array[offset + 31]);
      float m33 = bytes2float(array[offset + 32],
                              array[offset + 33],
                              array[offset + 34],
                              array[offset + 35]);
      float m41 = bytes2float(array[offset + 36],
                              array[offset + 37],
                              array[offset + 38],
                              array[offset + 39]);
      float m42 = bytes2float(array[offset + 40],
                              array[offset + 41],
                              array[offset + 42],
                              array[offset + 43]);
      float m43 = bytes2float(array[offset + 44],
                              array[offset + 45],
                              array[offset + 46],
                              array[offset + 47]);

      if (logging)
      {
        System.out.println("        MATRIX " + m11 + " " + m12 + " " + m13);
        System.out.println("        MATRIX " + m21 + " " + m22 + " " + m23);
        System.out.println("        MATRIX " + m31 + " " + m32 + " " + m33);
        System.out.println("        MATRIX " + m41 + " " + m42 + " " + m43);
        System.out.println("        ");
      }

      // All reads happen before any assignment, so a short chunk leaves the whole result at the
      // identity rather than half filled.
      result[0][0] = m11;
      result[0][1] = m12;
      result[0][2] = m13;
      result[1][0] = m21;
      result[1][1] = m22;
      result[1][2] = m23;
      result[2][0] = m31;
      result[2][1] = m32;
      result[2][2] = m33;
      result[3][0] = m41;
      result[3][1] = m42;
      result[3][2] = m43;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // ignore error;
    }

    return result;
  }



  protected float[][] parseTRI_FACEMAPPING(byte[] array,
                                           int offset,
                                           int chunkEnd)
  {
    float[][] result = new float[0][0];

    try
    {
      // A 2-byte count, then 8 bytes per vertex holding u and v as floats; entries not reached
      // keep -1, -1.
      int numberOfVertices = bytes2int(array[offset + 0], array[offset + 1]);
      result = new float[numberOfVertices][];

      for (int i = 0; i < numberOfVertices; i++)
      {
        result[i] = new float[2];
        result[i][0] = -1.0f;
        result[i][1] = -1.0f;
      }

      for (int i = 0; i < numberOfVertices; i++)
      {
        float u = 0;
        float v = 0;

        u = bytes2float(array[offset + 2 + (i * 8) + 0],
                        array[offset + 2 + (i * 8) + 1],
                        array[offset + 2 + (i * 8) + 2],
                        array[offset + 2 + (i * 8) + 3]);
        v = bytes2float(array[offset + 2 + (i * 8) + 4],
                        array[offset + 2 + (i * 8) + 5],
                        array[offset + 2 + (i * 8) + 6],
                        array[offset + 2 + (i * 8) + 7]);

        result[i][0] = u;
        result[i][1] = v;
      }
    }
    catch (Exception e)
    {
      // Any exception here, not only an out-of-bounds read, is turned into this warning.
      summary.append("WARNING: 3DS file corrupt (0x4140) \n");
    }

    return result;
  }



  protected void parseKEYFRAMEDATA(Content3DS content,
                                   byte[] array,
                                   int offset,
                                   int chunkEnd)
  {
    try
    {
      // Unlike the other levels this is a loop that slides through the data, so bytes it does not
      // recognise are stepped over one at a time.
      int position = offset;

      // The loop runs only while position + 6 is below chunkEnd, so a header starting in the last
      // six bytes of the range is not read.
      while (position + 6 < chunkEnd)
      {
        int chunk = bytes2int(array[position], array[position + 1]);
        int chunklength = bytes2int(array[position + 2],
                                    array[position + 3],
                                    array[position + 4],
                                    array[position + 5]);

        switch (chunk)
        {
          case KEY_HEADER:
            // Only the 6-byte header is skipped; the payload of KEY_HEADER is then walked through
            // byte by byte by the default case.
            position += 6;
            break;
          case KEY_OBJECT_NODE_TAG:
            // A short node chunk ends the whole keyframe scan, not only this node.
            if (chunklength < 6)
            {
              summary.append("WARNING: 3DS file corrupt (0xB000) \n");
              return;
            }

            // Each object node is parsed in full and then skipped by its length.
            parseKEYOBJECT(content, array, position + 6,
                           position + chunklength - 1);

            position += chunklength;
            break;
          default:
            // Other chunks are not skipped by length but stepped over one byte at a time.
            position++;
            break;
        }
      }
    }
    catch (Exception e)
    {
      summary.append("WARNING: 3DS file corrupt (0xB000) \n");
    }
  }



  protected void parseKEYOBJECT(Content3DS content,
                                byte[] array,
                                int offset,
                                int chunkEnd)
  {
    // Defaults describe no change, with zero pivot, position and rotation angle and unit scale, so
    // missing tracks add nothing to the transform.
    String meshName = "";

    float pivotX = 0;
    float pivotY = 0;
    float pivotZ = 0;
    float positionX = 0;
    float positionY = 0;
    float positionZ = 0;
    float rotationX = 0;
    float rotationY = 0;
    float rotationZ = 0;
    float rotationW = 0;
    float scaleX = 1;
    float scaleY = 1;
    float scaleZ = 1;

    try
    {
      int position = offset;

      while (position + 6 < chunkEnd)
      {
        int chunk = bytes2int(array[position], array[position + 1]);
        int chunklength = bytes2int(array[position + 2],
                                    array[position + 3],
                                    array[position + 4],
                                    array[position + 5]);

        // A length below 6 would not move position forward, so the scan stops here.
        if (chunklength < 6)
        {
          summary.append("WARNING: 3DS file corrupt (0xB002) \n");
          break;
        }

        switch (chunk)
        {
          case KEY_PIVOT:
            pivotX = bytes2float(array[position + 6],
                                 array[position + 7],
                                 array[position + 8],
                                 array[position + 9]);
            pivotY = bytes2float(array[position + 10],
                                 array[position + 11],
                                 array[position + 12],
                                 array[position + 13]);
            pivotZ = bytes2float(array[position + 14],
                                 array[position + 15],
                                 array[position + 16],
                                 array[position + 17]);
            position += chunklength;
            break;
          case KEY_POS_TRACK_TAG:
            int keyCount = 0;
            // Bytes 16 to 19 of a track chunk hold a 4-byte key count; only a track with exactly
            // one key is read, its value taken from the end of the chunk, and tracks with several
            // keys keep the defaults.
            keyCount = bytes2int(array[position + 16],
                                 array[position + 17],
                                 array[position + 18],
                                 array[position + 19]);

            if (keyCount == 1)
            {
              // The single position key ends with x, y and z as three floats, which are therefore
              // the last 12 bytes of the chunk.
              positionX = bytes2float(array[position + chunklength - 12],
                                      array[position + chunklength - 11],
                                      array[position + chunklength - 10],
                                      array[position + chunklength - 9]);
              positionY = bytes2float(array[position + chunklength - 8],
                                      array[position + chunklength - 7],
                                      array[position + chunklength - 6],
                                      array[position + chunklength - 5]);
              positionZ = bytes2float(array[position + chunklength - 4],
                                      array[position + chunklength - 3],
                                      array[position + chunklength - 2],
                                      array[position + chunklength - 1]);
            }

            position += chunklength;
            break;
          case KEY_ROT_TRACK_TAG:
            keyCount = bytes2int(array[position + 16],
                                 array[position + 17],
                                 array[position + 18],
                                 array[position + 19]);

            if (keyCount == 1)
            {
              // A rotation key ends with the angle followed by axis x, y and z, the last 16 bytes;
              // the angle goes to rotationW and reaches axisAngle2Matrix as radians.
              rotationW = bytes2float(array[position + chunklength - 16],
                                      array[position + chunklength - 15],
                                      array[position + chunklength - 14],
                                      array[position + chunklength - 13]);

              rotationX = bytes2float(array[position + chunklength - 12],
                                      array[position + chunklength - 11],
                                      array[position + chunklength - 10],
                                      array[position + chunklength - 9]);
              rotationY = bytes2float(array[position + chunklength - 8],
                                      array[position + chunklength - 7],
                                      array[position + chunklength - 6],
                                      array[position + chunklength - 5]);
              rotationZ = bytes2float(array[position + chunklength - 4],
                                      array[position + chunklength - 3],
                                      array[position + chunklength - 2],
                                      array[position + chunklength - 1]);
            }

            position += chunklength;
            break;
          case KEY_SCL_TRACK_TAG:
            keyCount = bytes2int(array[position + 16],
                                 array[position + 17],
                                 array[position + 18],
                                 array[position + 19]);

            if (keyCount == 1)
            {
              // Scale keys use the same layout as position keys: three floats in the last 12
              // bytes.
              scaleX = bytes2float(array[position + chunklength - 12],
                                   array[position + chunklength - 11],
                                   array[position + chunklength - 10],
                                   array[position + chunklength - 9]);
              scaleY = bytes2float(array[position + chunklength - 8],
                                   array[position + chunklength - 7],
                                   array[position + chunklength - 6],
                                   array[position + chunklength - 5]);
              scaleZ = bytes2float(array[position + chunklength - 4],
                                   array[position + chunklength - 3],
                                   array[position + chunklength - 2],
                                   array[position + chunklength - 1]);
            }

            position += chunklength;
            break;
          case KEY_NODE_ID:
            position += chunklength;
            break;
          case KEY_NODE_HEADER:
            // The node name is null-terminated after the header and must equal an Object3DS name
            // for the transform to be applied.
            int chunknamelength = findNullTermination(array, position + 6);
            meshName = bytes2String(array, position + 6,
                                    position + 6 + chunknamelength);

            position += chunklength;
            break;
          default:
            // Any other chunk, like KEY_NODE_ID above, is skipped by its length.
            position += chunklength;
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      summary.append("WARNING: 3DS file corrupt (0xB002) \n");
    }

    // combine scaling, translation (pivot plus position) and rotation of the key frame

    float[][] matrixScale =
        { { scaleX, 0, 0, 0 },
          { 0, scaleY, 0, 0 },
          { 0, 0, scaleZ, 0 },
          { 0, 0, 0, 1 } };

    // Pivot and position are summed into row 3, the translation row: pivot (1, 0, 0) with position
    // (2, 3, 0) gives (3, 3, 0, 1).
    float[][] matrixTranslation =
        { { 1, 0, 0, 0 },
          { 0, 1, 0, 0 },
          { 0, 0, 1, 0 },
          { pivotX + positionX,
            pivotY + positionY,
            pivotZ + positionZ,
            1 } };

    // An angle of 0 gives the identity whatever the axis, which is what happens when no rotation
    // key is read.
    float[][] matrixRotation = axisAngle2Matrix(rotationW, rotationX, rotationY, rotationZ);

    // multiply(A, B) is the plain product A times B, so the key transform is rotation times
    // translation times scale.
    float[][] keyTrans = multiply(matrixRotation,
                                  multiply(matrixTranslation, matrixScale));

    // Every object with the matching name is updated, and a second node with the same name
    // composes another transform on top of the first.
    for (int i = 0; i < content.objects.size(); i++)
    {
      if ((content.objects.get(i).name).equals(meshName))
      {
        logger.debug(fileType + " " + "found mesh " + meshName);

        int meshCounter = content.objects.get(i).meshes.size();

        for (int j = 0; j < meshCounter; j++)
        {
          float[][] currentTransformation = content.objects.get(i).meshes.get(j).transformation;
          // keyTrans multiplies from the left; a mesh without TRI_MATRIX still holds the empty
          // default, which makes multiply end in its catch and return the identity.
          float[][] newTransformation = multiply(keyTrans, currentTransformation);

          content.objects.get(i).meshes.get(j).transformation = newTransformation;
        }
      }
    }
  }



  //
  // Internal matrix manipulation methods
  //

  private static float cos(float arg)
  {
    // Float wrapper over Math.cos; the argument is in radians.
    return (float)Math.cos(arg);
  }



  private static float sin(float arg)
  {
    // Float wrapper over Math.sin; the argument is in radians.
    return (float)Math.sin(arg);
  }



  private static float[][] multiply(float[][] matA,
                                    float[][] matB)
  {
    // Starts as the identity; if either input has fewer than 4 rows or columns, the failing read
    // leaves the remaining entries at identity values.
    float[][] result =
        { { 1, 0, 0, 0 },
          { 0, 1, 0, 0 },
          { 0, 0, 1, 0 },
          { 0, 0, 0, 1 } };

    try
    {
      // result[i][j] is the dot product of row i of matA with column j of matB.
      result[0][0] = matA[0][0] * matB[0][0] + matA[0][1] * matB[1][0] + matA[0][2] * matB[2][0] + matA[0][3] * matB[3][0];
      result[0][1] = matA[0][0] * matB[0][1] + matA[0][1] * matB[1][1] + matA[0][2] * matB[2][1] + matA[0][3] * matB[3][1];
      result[0][2] = matA[0][0] * matB[0][2] + matA[0][1] * matB[1][2] + matA[0][2] * matB[2][2] + matA[0][3] * matB[3][2];
      result[0][3] = matA[0][0] * matB[0][3] + matA[0][1] * matB[1][3] + matA[0][2] * matB[2][3] + matA[0][3] * matB[3][3];

      result[1][0] = matA[1][0] * matB[0][0] + matA[1][1] * matB[1][0] + matA[1][2] * matB[2][0] + matA[1][3] * matB[3][0];
      result[1][1] = matA[1][0] * matB[0][1] + matA[1][1] * matB[1][1] + matA[1][2] * matB[2][1] + matA[1][3] * matB[3][1];
      result[1][2] = matA[1][0] * matB[0][2] + matA[1][1] * matB[1][2] + matA[1][2] * matB[2][2] + matA[1][3] * matB[3][2];
      result[1][3] = matA[1][0] * matB[0][3] + matA[1][1] * matB[1][3] + matA[1][2] * matB[2][3] + matA[1][3] * matB[3][3];

      result[2][0] = matA[2][0] * matB[0][0] + matA[2][1] * matB[1][0] + matA[2][2] * matB[2][0] + matA[2][3] * matB[3][0];
      result[2][1] = matA[2][0] * matB[0][1] + matA[2][1] * matB[1][1] + matA[2][2] * matB[2][1] + matA[2][3] * matB[3][1];
      result[2][2] = matA[2][0] * matB[0][2] + matA[2][1] * matB[1][2] + matA[2][2] * matB[2][2] + matA[2][3] * matB[3][2];
      result[2][3] = matA[2][0] * matB[0][3] + matA[2][1] * matB[1][3] + matA[2][2] * matB[2][3] + matA[2][3] * matB[3][3];

      result[3][0] = matA[3][0] * matB[0][0] + matA[3][1] * matB[1][0] + matA[3][2] * matB[2][0] + matA[3][3] * matB[3][0];
      result[3][1] = matA[3][0] * matB[0][1] + matA[3][1] * matB[1][1] + matA[3][2] * matB[2][1] + matA[3][3] * matB[3][1];
      result[3][2] = matA[3][0] * matB[0][2] + matA[3][1] * matB[1][2] + matA[3][2] * matB[2][2] + matA[3][3] * matB[3][2];
      result[3][3] = matA[3][0] * matB[0][3] + matA[3][1] * matB[1][3] + matA[3][2] * matB[2][3] + matA[3][3] * matB[3][3];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // ignore
    }

    return result;
  }



  private static float[][] axisAngle2Matrix(float angle,
                                            float axisX,
                                            float axisY,
                                            float axisZ)
  {
    // Rotation by angle about (axisX, axisY, axisZ); the axis is used as given and is not
    // normalised.
    float[][] result =
        { { 1, 0, 0, 0 },
          { 0, 1, 0, 0 },
          { 0, 0, 1, 0 },
          { 0, 0, 0, 1 } };

    float c = cos(angle);
    float s = sin(angle);
    // With t = 1 - cos, the diagonal is c plus the squared axis component times t, and each
    // off-diagonal pair shares the product of two axis components times t while differing by plus
    // or minus the third component times sin.
    float t = 1 - c;

    result[0][0] = c + axisX * axisX * t;
    result[1][1] = c + axisY * axisY * t;
    result[2][2] = c + axisZ * axisZ * t;

    float tmp1 = axisX * axisY * t;
    float tmp2 = axisZ * s;

    // Example: angle pi/2 about (0, 0, 1) gives c = 0 and s = 1, so result[0][1] = 1 and
    // result[1][0] = -1; row 0 becomes (0, 1, 0), mapping the x axis onto y for a row vector
    // multiplied on the left, matching the translation kept in row 3.
    result[0][1] = tmp1 + tmp2;
    result[1][0] = tmp1 - tmp2;

    tmp1 = axisX * axisZ * t;
    tmp2 = axisY * s;

    result[0][2] = tmp1 - tmp2;
    result[2][0] = tmp1 + tmp2;

    tmp1 = axisY * axisZ * t;
    tmp2 = axisX * s;

    result[1][2] = tmp1 + tmp2;
    result[2][1] = tmp1 - tmp2;

    return result;
  }
}
