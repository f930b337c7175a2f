/*
 * Turns a photo into an SVG mosaic on an 18×24 grid, drawing each cell as one, four or nine
 * squares. main loads the image, tints it blue and calls blockDiagram three times to average it
 * onto grids one, two and three times as fine, each with a per-cell error matrix. pixelErrors
 * orders the cells of a grid by that error. main uses those orders to choose each cell's level,
 * then the paint methods append rect elements to the shared svg buffer between SVGSTART and
 * SVGEND, and the buffer is written out as text.
 */
package euclides.examples;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Float3;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.datastructures.Pixmap;
import euclides.base.util.datastructures.Tripple;
import euclides.base.util.exporter.Write2File;
import euclides.base.util.importer.ImportImage;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class PixelR 
{
	static final String photoFileName = "Z:/home/user/photos/portrait_5.jpg"; 
	static final String svgFileName = "Z:/home/user/photos/portrait_5_blue.svg"; 
	
	/**
	 * Each grid cell becomes a 12-unit square in the SVG, so the mosaic is 18*12 = 216 units wide
	 * and 24*12 = 288 high.
	 */
	static final int blocksW = 18;
	static final int blocksH = 24;
	
	// percentage of all blocks drawn as a single block (level 1) or as 2x2 blocks (level 2)
	static final int blocks1percent = 35; 
	static final int blocks2percent = 70; 
	
	/**
	 * Appended to by main and the paint methods and never cleared, so a second run of main in the
	 * same JVM would append a second document after the first.
	 */
	static final StringBuilder svg = new StringBuilder();
	
	public static void main(String[] args) throws Exception 
	{
		// read original photo

		ImportImage photoLoader = new ImportImage("", photoFileName);
		Pixmap photo = new Pixmap(photoLoader.load());

		// print info about original photo
		
		System.out.println("image '" + photoFileName + "'");
		System.out.println("   width   = " + photo.getWidth());
		System.out.println("   height  = " + photo.getHeight());
		// Multiplying by 1.0 forces floating-point division; a 3000×4000 photo prints 0.75.
		System.out.println("   ratio   = " + (float)(1.0 * photo.getWidth() / photo.getHeight() ));
		System.out.println("output ");
		System.out.println("   blocks horizontal = " + blocksW);
		System.out.println("   blocks vertical   = " + blocksH);
		// 18/24 is also 0.75. blockDiagram splits each axis on its own, so a photo with another
		// ratio gives cells that are not square in the photo.
		System.out.println("   blocks ratio      = " + (float)(1.0 * blocksW / blocksH));
		
		// tint image blue according to its gray value
		
		for (int i=0; i<photo.getWidth(); i++)
		{
			for (int j=0; j<photo.getHeight(); j++)
			{
				int gray = Pixmap.getGray(photo.getPixel(i, j));
				
				// Red is dropped, green is a quarter of the gray value and blue is twice it; gray
				// 100 becomes (0, 25, 200) at full alpha.
				photo.setPixel(i, j, 0, gray/4, 2*gray, 255);
			}
		}
		
		// create blocks
		
		Pair<Pixmap,Matrix> blocks1 = blockDiagram(photo,blocksW,blocksH);
		// Prints the smallest, mean and largest summed error over the 18×24 cells.
		System.out.println("   error level 1 (min, avg, max) = " + error(blocks1.second));
		
		// The level-2 grid is 36×48, so level-1 cell (i,j) covers level-2 cells 2i..2i+1 by
		// 2j..2j+1. The level-3 grid below is 54×72 and covers 3i..3i+2 by 3j..3j+2.
		Pair<Pixmap,Matrix> blocks2 = blockDiagram(photo,2*blocksW,2*blocksH);
		System.out.println("   error level 2 (min, avg, max) = " + error(blocks2.second));
		
		Pair<Pixmap,Matrix> blocks3 = blockDiagram(photo,3*blocksW,3*blocksH);
		System.out.println("   error level 3 (min, avg, max) = " + error(blocks3.second));

		// Every cell starts at 3, the finest drawing; the two passes below lower some to 2 or 1.
		int[][] blockType = new int[blocksW][blocksH];
		for (int i=0; i<blocksW; i++) for (int j=0; j<blocksH; j++) blockType[i][j] = 3;
		
		// create pixel error list
		
		ArrayList<Tripple<Integer,Integer,Double>> pixelErrors1 = pixelErrors(blocks1);
		ArrayList<Tripple<Integer,Integer,Double>> pixelErrors2 = pixelErrors(blocks2);
		pixelErrors(blocks3);
		
		// assign coarser levels to the blocks with the lowest error

		for (int i=0; i<blocks2percent / 100.0 * blocksW * blocksH; i++)
		{
			// The bound is 70/100*432 = 302.4, so i runs 0..302 and takes the 303 lowest-error
			// entries of the 1728 level-2 cells.
			int w;
			int h;
			
			// Halving maps a level-2 cell to the level-1 cell that holds it, e.g. (7,10) → (3,5).
			// Up to four entries share a parent, so fewer than 303 distinct cells may become 2.
			w = pixelErrors2.get(i).first / 2;
			h = pixelErrors2.get(i).second / 2;

			blockType[w][h] = 2;
		}
				
		// 35/100*432 = 151.2 gives 152 level-1 cells. This pass runs after the level-2 pass, so it
		// overrides a 2 with a 1.
		for (int i=0; i<blocks1percent / 100.0 * blocksW * blocksH; i++)
		{
			int w;
			int h;
			
			w = pixelErrors1.get(i).first;
			h = pixelErrors1.get(i).second;

			blockType[w][h] = 1;
		}

		// level 3 neighbours of level 1 blocks become level 2
		for (int i=0; i<blockType.length; i++)
		for (int j=0; j<blockType[i].length; j++)
		for (int di=-1; di<=+1; di++)
		for (int dj=-1; dj<=+1; dj++)
		{
			// The 3×3 window includes the cell itself, which changes nothing there since that cell
			// is 1. Only 3s change, and only to 2, so no 1 is ever created or removed here.
			// Visiting order therefore does not affect the result.
			final int ii = i+di;
			final int jj = j+dj;
			
			if (ii >= 0 && ii <  blockType.length && 
				jj >= 0 && jj <  blockType[i].length && 
				blockType[i][j] == 1 && blockType[ii][jj] == 3) blockType[ii][jj] = 2;
		}

		// create SVG in StringBuilder
		
		svg.append(SVGSTART);
		
		for (int i=0; i<blockType.length; i++)
		for (int j=0; j<blockType[i].length; j++)
		{
			final int type = blockType[i][j];
			
			// The type picks which grid supplies the colours: one cell of blocks1, a 2×2 patch of
			// blocks2, or a 3×3 patch of blocks3. For example, type 2 at (4,5) reads blocks2 cells
			// 8..9 by 10..11.
			if (type == 1)
			{
				final int color00 = blocks1.first.getPixel(i,j);
				paint1(i,j,color00);
			}
			else
			if (type == 2)
			{
				final int color00 = blocks2.first.getPixel(2*i,  2*j);
				final int color01 = blocks2.first.getPixel(2*i,  2*j+1);
				final int color10 = blocks2.first.getPixel(2*i+1,2*j);
				final int color11 = blocks2.first.getPixel(2*i+1,2*j+1);
				paint2(i,j,color00,color01,color10,color11);
			}
			else
			{
				final int color00 = blocks3.first.getPixel(3*i,  3*j);
				final int color01 = blocks3.first.getPixel(3*i,  3*j+1);
				final int color02 = blocks3.first.getPixel(3*i,  3*j+2);
				final int color10 = blocks3.first.getPixel(3*i+1,3*j);
				final int color11 = blocks3.first.getPixel(3*i+1,3*j+1);
				final int color12 = blocks3.first.getPixel(3*i+1,3*j+2);
				final int color20 = blocks3.first.getPixel(3*i+2,3*j);
				final int color21 = blocks3.first.getPixel(3*i+2,3*j+1);
				final int color22 = blocks3.first.getPixel(3*i+2,3*j+2);
				paint3(i,j,color00,color01,color02,color10,color11,color12,color20,color21,color22);
			}
		}
		
		// Closes the group opened in SVGSTART and must follow the last rect.
		svg.append(SVGEND);
		
		// write SVG in a file		
		
		Write2File.writeTXT(svgFileName, svg.toString());
	}
	
	/**
	 * Averages the image over a w×h grid. Returns the mean colours as a w×h Pixmap and, per cell,
	 * the summed colour distance of its pixels from that mean as a w-row matrix.
	 */
	private static Pair<Pixmap,Matrix> blockDiagram (Pixmap image, int w, int h)
	{
		final Pixmap blocks = new Pixmap (w,h);
		final Matrix error  = new DenseMatrix(w,h);
		
		final int imageW = image.getWidth();
		final int imageH = image.getHeight();
		
		for (int i=0;i<w;i++)
		for (int j=0;j<h;j++)
		{
			// Bounds are rounded multiples of imageW/w, so neighbouring cells share a boundary and
			// each column falls in exactly one cell. For imageW 1000 and w 18, cell 0 is [0,56)
			// and cell 1 is [56,111). Cell widths differ by at most one pixel.
			int startW =       (int)(Math.round((imageW * 1.0) / w * i)    ); startW = Math.min(imageW, Math.max(0, startW));
			int endW   =       (int)(Math.round((imageW * 1.0) / w * (i+1))); endW   = Math.min(imageW, Math.max(0, endW));
			int startH =       (int)(Math.round((imageH * 1.0) / h * j)    ); startH = Math.min(imageH, Math.max(0, startH));
			int endH   =       (int)(Math.round((imageH * 1.0) / h * (j+1))); endH   = Math.min(imageH, Math.max(0, endH  ));
			
			int r=0,g=0,b=0,counter=0;
			
			for (int ii=startW; ii<endW; ii++)
			for (int jj=startH; jj<endH; jj++)
			{
				r = r + Pixmap.getRed  (image.getPixel(ii,jj));
				g = g + Pixmap.getGreen(image.getPixel(ii,jj));
				b = b + Pixmap.getBlue (image.getPixel(ii,jj));
				counter = counter + 1;
			}
			
			// If the grid is finer than the image, a cell can be empty. Then 0/0 is NaN and
			// Math.round(NaN) is 0, so the cell is black with error 0.
			r = (int)Math.min(255, Math.max(0,Math.round(1.0*r/counter)));
			g = (int)Math.min(255, Math.max(0,Math.round(1.0*g/counter)));
			b = (int)Math.min(255, Math.max(0,Math.round(1.0*b/counter)));
			
			blocks.setPixel(i,j,r,g,b,255);
			
			double err = 0;
			
			for (int ii=startW; ii<endW; ii++)
			for (int jj=startH; jj<endH; jj++)
			{
				final int dr = Pixmap.getRed  (image.getPixel(ii,jj)) - r;
				final int dg = Pixmap.getGreen(image.getPixel(ii,jj)) - g;
				final int db = Pixmap.getBlue (image.getPixel(ii,jj)) - b;
				
				// Distance in RGB scaled to 0..1 per channel, at most √3 per pixel. Pixel
				// (0,25,200) against mean (0,20,190) gives √(0²+5²+10²)/255 ≈ 0.044. The error is
				// a sum, not a mean, so it grows with the pixel count of the cell.
				err = err + Math.sqrt ( (dr/255.0)*(dr/255.0) + (dg/255.0)*(dg/255.0) + (db/255.0)*(db/255.0));
			}
			
			error.set(i, j, err);
		}
		
		return new Pair<Pixmap,Matrix>(blocks,error);
	}

	/**
	 * Scans every entry once. On an empty matrix the result would be (+∞, NaN, −∞).
	 */
	private static Vector error(Matrix m)
	{
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double avg = 0;
		
		for (int i=0; i<m.getRowDimension(); i++)
		for (int j=0; j<m.getColumnDimension(); j++)
		{
			min = Math.min(min, m.get(i, j));
			max = Math.max(max, m.get(i, j));
			avg = avg + m.get(i, j);
		}
		// Divides by the entry count, e.g. 18*24 = 432 at level 1.
		avg = avg / (m.getRowDimension() * m.getColumnDimension());
		
		return new Float3(min,avg,max);
	}
	
	/**
	 * Lists every cell as (column, row, error) and sorts ascending by error. main takes prefixes
	 * of the list as the lowest-error cells.
	 */
	private static ArrayList<Tripple<Integer,Integer,Double>> pixelErrors (Pair<Pixmap,Matrix> blocks)
	{
		final ArrayList<Tripple<Integer,Integer,Double>> pixelErrors = new ArrayList<Tripple<Integer,Integer,Double>>();
		
		for (int i=0; i<blocks.first.getWidth(); i++)
		for (int j=0; j<blocks.first.getHeight(); j++)
		{
			pixelErrors.add(new Tripple<Integer, Integer, Double>(i,j, blocks.second.get(i, j)));
		}
		
		// Collections.sort is stable, so cells with equal error keep the insertion order, column
		// by column.
		Collections.sort(pixelErrors, new Comparator<Tripple<Integer,Integer,Double>>() {

			@Override
			public int compare(Tripple<Integer, Integer, Double> o1, Tripple<Integer, Integer, Double> o2)
			{
				return o1.third.compareTo(o2.third);
			}
		});
		
		return pixelErrors;
	}

	private static void paint1(final int i, final int j, final int color00)
	{
		// The mask keeps the low 24 bits and %06x zero-pads them, so 0xff0019c8 becomes "0019c8".
		final String hex00 = String.format("%06x", (0xffffff&color00));

		// An 11×11 square at the cell origin leaves a 1-unit gap to the next 12-unit cell.
		svg.append(
				"<rect "+
				"style=\"fill:#" + hex00 + ";fill-opacity:1;stroke:none\" " +
				"width=\"11\" height=\"11\" " +
				"x=\"" + (12*i+0) + "\" "+
				"y=\"" + (12*j+0) + "\" "+
				"ry=\"0\" " +
			"/>\n");
	}

	private static void paint2(final int i, final int j, final int color00,final int color01,final int color10,final int color11)
	{
		// The four quarters are 5×5 at offsets 0 and 6, filling the same 11-unit footprint as
		// paint1 (5+1+5).
		final String hex00 = String.format("%06x", (0xffffff&color00));
		final String hex01 = String.format("%06x", (0xffffff&color01));
		final String hex10 = String.format("%06x", (0xffffff&color10));
		final String hex11 = String.format("%06x", (0xffffff&color11));
		
		svg.append(
			"<rect "+
			"style=\"fill:#" + hex00 + ";fill-opacity:1;stroke:none\" " +
			"width=\"5\" height=\"5\" " +
			"x=\"" + (12*i+0) + "\" "+
			"y=\"" + (12*j+0) + "\" "+
			"ry=\"0\" " +
		"/>\n");
		
		svg.append(
			"<rect "+
			"style=\"fill:#" + hex01 + ";fill-opacity:1;stroke:none\" " +
			"width=\"5\" height=\"5\" " +
			"x=\"" + (12*i+6) + "\" "+
			"y=\"" + (12*j+0) + "\" "+
			"ry=\"0\" " +
		"/>\n");

		svg.append(
			"<rect "+
			"style=\"fill:#" + hex10 + ";fill-opacity:1;stroke:none\" " +
			"width=\"5\" height=\"5\" " +
			"x=\"" + (12*i+0) + "\" "+
			"y=\"" + (12*j+6) + "\" "+
			"ry=\"0\" " +
		"/>\n");
		
		svg.append(
			"<rect "+
			"style=\"fill:#" + hex11 + ";fill-opacity:1;stroke:none\" " +
			"width=\"5\" height=\"5\" " +
			"x=\"" + (12*i+6) + "\" "+
			"y=\"" + (12*j+6) + "\" "+
			"ry=\"0\" " +
		"/>\n");
	}
	
	private static void paint3(final int i, final int j, final int color00,final int color01,final int color02,final int color10,final int color11,final int color12,final int color20,final int color21,final int color22)
	{
		// The nine squares are 3×3 at offsets 0, 4 and 8 (3+1+3+1+3 = 11), matching the footprint
		// of the other levels.
		final String hex00 = String.format("%06x", (0xffffff&color00));
		final String hex01 = String.format("%06x", (0xffffff&color01));
		final String hex02 = String.format("%06x", (0xffffff&color02));
		final String hex10 = String.format("%06x", (0xffffff&color10));
		final String hex11 = String.format("%06x", (0xffffff&color11));
		final String hex12 = String.format("%06x", (0xffffff&color12));
		final String hex20 = String.format("%06x", (0xffffff&color20));
		final String hex21 = String.format("%06x", (0xffffff&color21));
		final String hex22 = String.format("%06x", (0xffffff&color22));
		
		svg.append(
				"<rect "+
				"style=\"fill:#" + hex00 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+0) + "\" "+
				"y=\"" + (12*j+0) + "\" "+
				"ry=\"0\" " +
			"/>\n");
			
			svg.append(
				"<rect "+
				"style=\"fill:#" + hex01 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+4) + "\" "+
				"y=\"" + (12*j+0) + "\" "+
				"ry=\"0\" " +
			"/>\n");
	
			svg.append(
				"<rect "+
				"style=\"fill:#" + hex02 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+8) + "\" "+
				"y=\"" + (12*j+0) + "\" "+
				"ry=\"0\" " +
			"/>\n");

			svg.append(
				"<rect "+
				"style=\"fill:#" + hex10 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+0) + "\" "+
				"y=\"" + (12*j+4) + "\" "+
				"ry=\"0\" " +
			"/>\n");
			
			svg.append(
				"<rect "+
				"style=\"fill:#" + hex11 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+4) + "\" "+
				"y=\"" + (12*j+4) + "\" "+
				"ry=\"0\" " +
			"/>\n");
			
			svg.append(
				"<rect "+
				"style=\"fill:#" + hex12 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+8) + "\" "+
				"y=\"" + (12*j+4) + "\" "+
				"ry=\"0\" " +
			"/>\n");

			svg.append(
				"<rect "+
				"style=\"fill:#" + hex20 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+0) + "\" "+
				"y=\"" + (12*j+8) + "\" "+
				"ry=\"0\" " +
			"/>\n");
			
			svg.append(
				"<rect "+
				"style=\"fill:#" + hex21 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+4) + "\" "+
				"y=\"" + (12*j+8) + "\" "+
				"ry=\"0\" " +
			"/>\n");

			svg.append(
				"<rect "+
				"style=\"fill:#" + hex22 + ";fill-opacity:1;stroke:none\" " +
				"width=\"3\" height=\"3\" " +
				"x=\"" + (12*i+8) + "\" "+
				"y=\"" + (12*j+8) + "\" "+
				"ry=\"0\" " +
			"/>\n");
	}
	
	/**
	 * The frame is 50 larger than the image in each direction, and closing it ends the JVM.
	 */
	private static void showPixmap (final Pixmap p)
	{
		final JFrame frame = new JFrame();
		frame.setSize(p.getWidth()+50,p.getHeight()+50);
		frame.setLayout(new BorderLayout());
		frame.getContentPane().add(new JLabel(p));
		frame.setVisible(true);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);	
	}
	
	/**
	 * Prints one line per first index, i.e. per column of the grid, so the printout is the grid
	 * transposed.
	 */
	private static void showBlock (int[][] values)
	{
		for (int i=0; i<values.length; i++)
		{
			for (int j=0; j<values[i].length; j++)
			{
				System.out.print(values[i][j]);
			}
			
			System.out.println();
		}
	}
	
	/**
	 * The document header: a fixed 744×1052 page, far larger than the 216×288 mosaic, then the
	 * opening of one layer group. Every rect is appended inside that group.
	 */
	private static final String SVGSTART = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"+
	"<!-- Created with Inkscape (http://www.inkscape.org/) -->\n"+
	"<svg\n"+
	"   xmlns:dc=\"http://purl.org/dc/elements/1.1/\"\n"+
	"   xmlns:cc=\"http://creativecommons.org/ns#\"\n"+
	"   xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\n"+
	"   xmlns:svg=\"http://www.w3.org/2000/svg\"\n"+
	"   xmlns=\"http://www.w3.org/2000/svg\"\n"+
	"   xmlns:sodipodi=\"http://sodipodi.sourceforge.net/DTD/sodipodi-0.dtd\"\n"+
	"   xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\"\n"+
	"   width=\"744.09448819\"\n"+
	"   height=\"1052.3622047\"\n"+
	"   id=\"svg2\"\n"+
	"   version=\"1.1\"\n"+
	"   inkscape:version=\"0.47 r22583\"\n"+
	"   sodipodi:docname=\"New document 1\">\n"+
	"  <defs\n"+
	"     id=\"defs4\">\n"+
	"    <inkscape:perspective\n"+
	"       sodipodi:type=\"inkscape:persp3d\"\n"+
	"       inkscape:vp_x=\"0 : 526.18109 : 1\"\n"+
	"       inkscape:vp_y=\"0 : 1000 : 0\"\n"+
	"       inkscape:vp_z=\"744.09448 : 526.18109 : 1\"\n"+
	"       inkscape:persp3d-origin=\"372.04724 : 350.78739 : 1\"\n"+
	"       id=\"perspective10\" />\n"+
	"  </defs>\n"+
	"  <sodipodi:namedview\n"+
	"     id=\"base\"\n"+
	"     pagecolor=\"#ffffff\"\n"+
	"     bordercolor=\"#666666\"\n"+
	"     borderopacity=\"1.0\"\n"+
	"     inkscape:pageopacity=\"0.0\"\n"+
	"     inkscape:pageshadow=\"2\"\n"+
	"     inkscape:zoom=\"0.98994949\"\n"+
	"     inkscape:cx=\"375\"\n"+
	"     inkscape:cy=\"722.03051\"\n"+
	"     inkscape:document-units=\"px\"\n"+
	"     inkscape:current-layer=\"layer1\"\n"+
	"     showgrid=\"false\"\n"+
	"     inkscape:window-width=\"852\"\n"+
	"     inkscape:window-height=\"813\"\n"+
	"     inkscape:window-x=\"87\"\n"+
	"     inkscape:window-y=\"25\"\n"+
	"     inkscape:window-maximized=\"0\" />\n"+
	"  <metadata\n"+
	"     id=\"metadata7\">\n"+
	"    <rdf:RDF>\n"+
	"      <cc:Work\n"+
	"         rdf:about=\"\">\n"+
	"        <dc:format>image/svg+xml</dc:format>\n"+
	"        <dc:type\n"+
	"           rdf:resource=\"http://purl.org/dc/dcmitype/StillImage\" />\n"+
	"        <dc:title></dc:title>\n"+
	"      </cc:Work>\n"+
	"    </rdf:RDF>\n"+
	"  </metadata>\n"+
	"  <g\n"+
	"     inkscape:label=\"Layer 1\"\n"+
	"     inkscape:groupmode=\"layer\"\n"+
	"     id=\"layer1\">\n"+
	"\t <!-- ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ -->\n";
	
	/**
	 * Closes the layer group and the svg element opened by SVGSTART.
	 */
	private static final String SVGEND = "\t <!-- ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ -->\n"+
	"  </g>\n"+
	"</svg>\n";
}
