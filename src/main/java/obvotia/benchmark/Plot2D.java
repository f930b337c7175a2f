/*
 * Renders two-dimensional benchmark functions as color-coded PNG images, each with a text summary
 * of its x, y and value ranges. main builds a color table and runs two passes, first in color and
 * then in gray with the shared postfix set to "_bw". Each pass calls plot on every benchmark over
 * its full domain, then on Details views that shrink the domain to a window around a minimum. plot
 * samples evalF on a square grid, scales the values to the table's index range and writes the
 * files; opt finds the window center numerically.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.Maths;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Float2;
import euclides.base.math.linalg.Float4;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;
import euclides.base.math.optimization.DifferentialEvolution;
import euclides.base.util.datastructures.ColorTable;
import euclides.base.util.datastructures.Pixmap;
import euclides.base.util.exporter.Write2File;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * plotter for 2d benchmarks
 */
public class Plot2D
{
  /**
   * Appended to PNG file names; main sets it to "_bw" before the gray pass so the two passes write
   * separate images.
   */
  protected static String postfix = "";

  /**
   * extract A small piece from a benchmark
   */
  protected static class Details extends Benchmark
  {
    /**
     * Wrapped benchmark: evaluation and getOptimum are forwarded to it, so Details changes only
     * the domain.
     */
    private Benchmark function;

    /**
     * Centers the window on fct.getOptimum(), which must return a point because low and high call
     * point.get on it.
     */
    public Details(Benchmark fct, float percentage)
    {
      super(fct.getDimension(), low(fct, fct.getOptimum(), percentage), high(fct, fct.getOptimum(), percentage));

      function = fct;
    }

    public Details(Benchmark fct, Vector point, float percentage)
    {
      super(fct.getDimension(), low(fct, point, percentage), high(fct, point, percentage));

      function = fct;
    }

    /**
     * Per axis, the point minus half of percentage times the domain width, never below the
     * original lower bound; for Rastrigin's [-5.12, 5.12] with 0.1 around 0 this is about -0.512.
     */
    private static double[] low(Benchmark fct, Vector point, float percentage)
    {
      double[] bounds = new double[fct.getDimension()];

      for (int i = 0; i < fct.getDimension(); i++)
      {
        double size = fct.getDomainUpperBound(i) - fct.getDomainLowerBound(i);
        double low = Math.max(point.get(i) - size * percentage / 2.0, fct.getDomainLowerBound(i));
        bounds[i] = low;
      }

      return bounds;
    }

    /**
     * Near a domain edge the window is cut rather than shifted, so it can be narrower than
     * percentage of the width.
     */
    private static double[] high(Benchmark fct, Vector point, float percentage)
    {
      double[] bounds = new double[fct.getDimension()];

      for (int i = 0; i < fct.getDimension(); i++)
      {
        double size = fct.getDomainUpperBound(i) - fct.getDomainLowerBound(i);
        double up = Math.min(point.get(i) + size * percentage / 2.0, fct.getDomainUpperBound(i));
        bounds[i] = up;
      }

      return bounds;
    }

    @Override
    public double evalF(Vector argument)
    {
      return function.evalF(argument);
    }

    @Override
    public Vector evalDF(Vector argument)
    {
      return function.evalDF(argument);
    }

    @Override
    public Matrix evalDDF(Vector argument)
    {
      return function.evalDDF(argument);
    }

    @Override
    public Vector getOptimum()
    {
      return function.getOptimum();
    }
  }

  /**
   * helper to plot one function
   */
  protected static void plot(Benchmark f, ColorTable ct, int size, String filename)
  {
    // Axis 0 runs along image columns and axis 1 along rows.
    Check.intValue(f.getDimension(), 2);

    double xmin = f.getDomainLowerBound(0);
    double xmax = f.getDomainUpperBound(0);
    double ymin = f.getDomainLowerBound(1);
    double ymax = f.getDomainUpperBound(1);

    double zmin = Double.POSITIVE_INFINITY;
    double zmax = Double.NEGATIVE_INFINITY;

    // temp storage
    double[][] grid = new double[size][size];

    // First pass: i / (size - 1) runs from 0 to 1, so both domain ends are sampled; size must
    // exceed 1 to avoid dividing by zero. The range found here normalises the second pass.
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
      {
        double x = xmin + i / (size - 1.0) * (xmax - xmin);
        double y = ymin + j / (size - 1.0) * (ymax - ymin);

        double z = f.evalF(new Float2(x, y));
        if (z < zmin)
          zmin = z;
        if (z > zmax)
          zmax = z;
        grid[i][j] = z;
      }

    // generate image
    Pixmap matrixplot = new Pixmap(size, size);

    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
      {
        // Maps zmin to 0 and zmax to 1; for a constant function this is 0/0 = NaN, which
        // Math.round turns into 0, so every pixel takes the first color.
        double t = (grid[i][j] - zmin) / (zmax - zmin);
        // Rounding t times the table size can reach the size itself, hence the clamp: with 1001
        // entries, t = 1 gives 1001, clamped to 1000.
        int index = Maths.clamp(0, ct.getSize() - 1, (int) Math.round(t * ct.getSize()));

        Float4 rgba = ct.getColor(index);
        int color = Pixmap.color((int) Math.round(255.0 * rgba.get(0)),
                                 (int) Math.round(255.0 * rgba.get(1)),
                                 (int) Math.round(255.0 * rgba.get(2)));
        // Rows are flipped so larger y values appear higher in the image.
        matrixplot.setPixel(i, size - j - 1, color);
      }

    String about = "Function " + filename + "\n";
    about += " x = [" + (float) xmin + ", " + (float) xmax + "]\n";
    about += " y = [" + (float) ymin + ", " + (float) ymax + "]\n";
    about += " z = [" + (float) zmin + ", " + (float) zmax + "]\n";
    about += " grid size = " + size + " x " + size + "\n";

    // If either write fails the message is printed and nothing is rethrown, so main goes on with
    // the next function.
    try
    {
      ImageIO.write(matrixplot.getImage(false), "png", new File(filename + postfix + ".png"));
      Write2File.writeTXT(filename + ".txt", about);
    }
    catch (IOException ex)
    {
      System.out.println("failed to generate " + filename);
      return;
    }

    System.out.println("generated " + filename);
  }

  /**
   * helper to find global optima
   */
  protected static Vector opt(Benchmark fct)
  {
    DifferentialEvolution de = new DifferentialEvolution(fct, fct.getDimension(), 500 * fct.getDimension());

    // The search starts from the domain midpoint; the result is read back from solution, so it
    // depends on findMinimum updating that array in place.
    double[] solution = new double[fct.getDimension()];
    for (int i = 0; i < fct.getDimension(); i++)
      solution[i] = (fct.getDomainLowerBound(i) + fct.getDomainUpperBound(i)) / 2.0;

    de.setMaximumEvaluations(10000000);
    de.findMinimum(solution);

    return new DenseVector(solution);
  }

  public static void main(String[] args)
  {
    // Returns the y coordinate, so on [0, 1]² plot draws the color table as a bottom-to-top ramp;
    // plot calls only evalF and the domain bounds.
    Benchmark legend = new Benchmark(2, new double[]{0, 0}, new double[]{1, 1})
    {
      @Override
      public double evalF(Vector argument)
      {
        return argument.get(1);
      }

      @Override
      public Vector evalDF(Vector argument)
      {
        return null;
      }

      @Override
      public Matrix evalDDF(Vector argument)
      {
        return null;
      }

      @Override
      public Vector getOptimum()
      {
        return null;
      }
    };

    // pixel dimension of the grid
    int size = 1 * 1000;

    // size + 1 entries give indices 0 to 1000, matching the anchors below; interpolate fills
    // between them, from dark blue through cyan, green, yellow and red to dark red.
    ColorTable ct = new ColorTable("Hue Scale", size + 1);
    ct.setColor(0, new Float4(0.0, 0.0, 0.5, 1.0));
    ct.setColor(150, new Float4(0.0, 0.75, 0.75, 1.0));
    ct.setColor(200, new Float4(0.0f, 1.0f, 1.0f, 1.0f));
    ct.setColor(250, new Float4(0.0, 1.0, 0.9, 1.0));
    ct.setColor(400, new Float4(0.0f, 1.0f, 0.0f, 1.0f));
    ct.setColor(550, new Float4(0.9, 1.0, 0.0, 1.0));
    ct.setColor(600, new Float4(1.0f, 1.0f, 0.0f, 1.0f));
    ct.setColor(650, new Float4(1.0, 0.9, 0.0, 1.0));
    ct.setColor(800, new Float4(1.0f, 0.0f, 0.0f, 1.0f));
    ct.setColor(1000, new Float4(0.5f, 0.0f, 0.0f, 1.0f));

    ct.interpolate();

    for (int i = 0; i < 2; i++)
    {
      if (i > 0)
      {
        ct = ColorTable.GRAY();
        postfix = "_bw";
      }

      // full domain plots

      plot(legend, ct, size, "legende");

      plot(new AckleyPath(2), ct, size, "fct_AckleyPath");
      plot(new BraninsRcos(), ct, size, "fct_BraninsRcos");
      plot(new DeJong(2), ct, size, "fct_DeJong");
      plot(new Easom(), ct, size, "fct_Easom");
      plot(new GoldsteinPrice(), ct, size, "fct_GoldsteinPrice");
      plot(new Griewangk(2), ct, size, "fct_Griewangk");
      plot(new HyperEllipsoidAA(2), ct, size, "fct_HyperEllipsoidAA");
      plot(new HyperEllipsoidM(2), ct, size, "fct_HyperEllipsoidM");
      plot(new HyperEllipsoidR(2), ct, size, "fct_HyperEllipsoidR");
      plot(new Langermann(), ct, size, "fct_Langermann");
      plot(new Michalewicz(2), ct, size, "fct_Michalewicz");
      plot(new Rastrigin(2), ct, size, "fct_Rastrigin");
      plot(new Rosenbrock(2), ct, size, "fct_Rosenbrock");
      plot(new Schwefel(2), ct, size, "fct_Schwefel");
      plot(new SixHumpCamelBack(2), ct, size, "fct_SixHumpCamelBack");
      plot(new SumOfDifferentPower(2), ct, size, "fct_SumOfDifferentPower");
      plot(new Ullrich(2), ct, size, "fct_Ullrich");

      System.out.println("");

      // Each window spans 10 % of every axis's width, centered on the benchmark's getOptimum.
      plot(new Details(new AckleyPath(2), 0.1f), ct, size, "fct_AckleyPath_Details");
      plot(new Details(new DeJong(2), 0.1f), ct, size, "fct_DeJong_Details");
      plot(new Details(new Easom(), 0.1f), ct, size, "fct_Easom_Details");
      plot(new Details(new GoldsteinPrice(), 0.1f), ct, size, "fct_GoldsteinPrice_Details");
      plot(new Details(new Griewangk(2), 0.1f), ct, size, "fct_Griewangk_Details");
      plot(new Details(new HyperEllipsoidAA(2), 0.1f), ct, size, "fct_HyperEllipsoidAA_Details");
      plot(new Details(new HyperEllipsoidM(2), 0.1f), ct, size, "fct_HyperEllipsoidM_Details");
      plot(new Details(new HyperEllipsoidR(2), 0.1f), ct, size, "fct_HyperEllipsoidR_Details");
      plot(new Details(new Rastrigin(2), 0.1f), ct, size, "fct_Rastrigin_Details");
      plot(new Details(new Rosenbrock(2), 0.1f), ct, size, "fct_Rosenbrock_Details");
      plot(new Details(new Schwefel(2), 0.1f), ct, size, "fct_Schwefel_Details");
      plot(new Details(new SumOfDifferentPower(2), 0.1f), ct, size, "fct_SumOfDifferentPower_Details");

      System.out.println("");

      // These center on a minimum found by opt; SixHumpCamelBack and Ullrich return null from
      // getOptimum, which the first Details constructor cannot use.
      plot(new Details(new BraninsRcos(), opt(new BraninsRcos()), 0.1f), ct, size, "fct_BraninsRcos_Details");
      plot(new Details(new Langermann(), opt(new Langermann()), 0.1f), ct, size, "fct_Langermann_Details");
      plot(new Details(new Michalewicz(2), opt(new Michalewicz(2)), 0.1f), ct, size, "fct_Michalewicz_Details");
      plot(new Details(new SixHumpCamelBack(2), opt(new SixHumpCamelBack(2)), 0.1f), ct, size, "fct_SixHumpCamelBack_Details");
      plot(new Details(new Ullrich(2), opt(new Ullrich(2)), 0.1f), ct, size, "fct_Ullrich_Details");
    }
  }
}
