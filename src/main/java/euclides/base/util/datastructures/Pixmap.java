/*
 * Stores a raster image as one int array of packed ARGB colours in row-major order and converts
 * between that array and AWT images. The constructors fill the array from a size, a single colour,
 * an array, another pixmap or a loaded Image. The static colour helpers pack and unpack the
 * components. getImage turns the array into a BufferedImage, and paintIcon uses it to draw the
 * pixmap as a Swing Icon.
 */
package euclides.base.util.datastructures;

import euclides.base.Check;
import euclides.base.math.Maths;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * A raster image of width x height pixels, each an ARGB colour packed as 0xAARRGGBB (as in
 * BufferedImage.TYPE_INT_ARGB). Pixel (x, y) counts x from the left and y from the top.
 * As an Icon it can be shown in a JLabel.
 */
public class Pixmap implements Icon, Serializable {

    /** Serialization version */
    private static final long serialVersionUID = 20131031L;

    // ---------------------------------------------------- Attributes

    /** Size in pixels */
    protected int width, height;

    /** Pixels row by row: pixel (x, y) at y * width + x */
    protected int[] pixels;

    // ---------------------------------------------------- Implementation

    /** An empty pixmap of size 0 x 0 */
    public Pixmap() {
        this(0, 0);
    }

    /** A pixmap of size w x h, all pixels 0 (transparent black) */
    public Pixmap(int w, int h) {
        width = Check.intRange(w, 0, Integer.MAX_VALUE);
        height = Check.intRange(h, 0, Integer.MAX_VALUE);
        // The array length is the pixel count; a 3 x 2 pixmap gets 6 ints, all 0 by Java's
        // default.
        pixels = new int[w * h];
    }

    /** A pixmap of size w x h, all pixels of the given colour */
    public Pixmap(int w, int h, int color) {
        this(w, h);
        java.util.Arrays.fill(pixels, color);
    }

    /** A pixmap of size w x h with the given colours, row by row (a copy) */
    public Pixmap(int w, int h, int[] colors) {
        this(w, h);
        // The array must hold exactly w * h colours, for example 12 for a 4 x 3 pixmap. The
        // arraycopy then copies them, so later changes to colors do not reach this pixmap.
        Check.intValue(Check.nonNull(colors).length, w * h);
        System.arraycopy(colors, 0, pixels, 0, pixels.length);
    }

    /** A copy of the given pixmap */
    public Pixmap(Pixmap pixmap) {
        // Delegating to the array constructor copies the source pixels instead of sharing its
        // array.
        this(Check.nonNull(pixmap).width, pixmap.height, pixmap.pixels);
    }

    /** A pixmap holding the given (loaded) image */
    public Pixmap(Image image) {
        // Image.getWidth and getHeight return -1 while the size is not yet known, and the range
        // check in the size constructor rejects -1.
        this(Check.nonNull(image).getWidth(null), image.getHeight(null));
        // BufferedImage rejects a zero width or height, so an image with no pixels skips the
        // conversion.
        if (pixels.length > 0) {
            // Drawing onto a TYPE_INT_ARGB image converts any source format to packed ARGB, so
            // getRGB can copy the rows straight into pixels with a scanline stride of width.
            BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = argb.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            argb.getRGB(0, 0, width, height, pixels, 0, width);
        }
    }

    /** Width in pixels */
    public int getWidth() {
        return width;
    }

    /** Height in pixels */
    public int getHeight() {
        return height;
    }

    /** ARGB colour of pixel (x, y) */
    public int getPixel(int x, int y) {
        // Each coordinate is checked on its own, because the flat index alone would accept x =
        // width on row y as pixel (0, y + 1).
        Check.intRange(x, 0, width - 1);
        Check.intRange(y, 0, height - 1);
        return pixels[y * width + x];
    }

    /** Sets pixel (x, y) to the ARGB colour c */
    public void setPixel(int x, int y, int c) {
        Check.intRange(x, 0, width - 1);
        Check.intRange(y, 0, height - 1);
        pixels[y * width + x] = c;
    }

    /** Sets pixel (x, y) to the colour of the components, each clamped to 0..255 */
    public void setPixel(int x, int y, int r, int g, int b, int a) {
        setPixel(x, y, color(r, g, b, a));
    }

    /** Copies the given pixmap with its top left corner at (x, y); the parts outside are cut off */
    public void setPixel(int x, int y, Pixmap p) {
        Check.nonNull(p);
        // The loops start at the first row and column that land inside this pixmap (y = -2 starts
        // at j = 2). They stop at the end of p or of this pixmap, whichever comes first: p 4 wide
        // placed at x = 8 in a 10-wide pixmap copies only i = 0 and 1.
        for (int j = Math.max(0, -y); j < p.height && y + j < height; j++) {
            for (int i = Math.max(0, -x); i < p.width && x + i < width; i++) {
                pixels[(y + j) * width + x + i] = p.pixels[j * p.width + i];
            }
        }
    }

    /** Opaque colour of the components, each clamped to 0..255 */
    public static int color(int r, int g, int b) {
        return color(r, g, b, 255);
    }

    /** Colour of the components, each clamped to 0..255 */
    public static int color(int r, int g, int b, int a) {
        // For example, color(300, 128, -5, 255) clamps the components to 255, 128, 0 and packs
        // them as 0xFFFF8000.
        return (Maths.clamp(0, 255, a) << 24) | (Maths.clamp(0, 255, r) << 16)
                | (Maths.clamp(0, 255, g) << 8) | Maths.clamp(0, 255, b);
    }

    /** Red component 0..255 */
    public static int getRed(int c) {
        // The arithmetic shift copies the alpha sign bit into the top bits, and the mask removes
        // them.
        return (c >> 16) & 0xff;
    }

    /** Green component 0..255 */
    public static int getGreen(int c) {
        return (c >> 8) & 0xff;
    }

    /** Blue component 0..255 */
    public static int getBlue(int c) {
        return c & 0xff;
    }

    /** Alpha component 0..255 (255 is opaque) */
    public static int getAlpha(int c) {
        // The unsigned shift avoids sign extension, so an alpha byte of 0xFF gives 255 rather than
        // -1.
        return (c >>> 24) & 0xff;
    }

    /** Gray value 0..255, the luminance 0.299 r + 0.587 g + 0.114 b */
    public static int getGray(int c) {
        // Alpha is ignored. Pure red 0xFFFF0000 gives round(0.299 * 255) = round(76.245) = 76.
        return (int) Math.round(0.299 * getRed(c) + 0.587 * getGreen(c) + 0.114 * getBlue(c));
    }

    /**
     * A new image of the pixels: with alpha of type TYPE_INT_ARGB, else of type TYPE_INT_RGB
     * (alpha dropped). The size must not be 0.
     */
    public BufferedImage getImage(boolean alpha) {
        // BufferedImage throws for a zero width or height, which is why the size must not be 0;
        // paintIcon checks for that case. With TYPE_INT_RGB, setRGB drops the alpha byte.
        BufferedImage image = new BufferedImage(width, height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    /** Draws the pixels with their alpha; an empty pixmap draws nothing */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (pixels.length > 0) {
            // A new image is built on every paint, so changes made with setPixel show at the next
            // repaint.
            g.drawImage(getImage(true), x, y, null);
        }
    }
}
