/*
 * Evaluates x[0]·exp(−Σx[i]²) + sin(Πx[i])/π over [−3π, 3π] per axis. The exponential term adds a
 * bump and a dip near the origin, and the sine of the coordinate product adds ripples everywhere.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

public class Ullrich extends Benchmark
{
  public Ullrich(int dim)
  {
    super(dim, fixedLimit(dim, -3.0 * Math.PI), fixedLimit(dim, 3.0 * Math.PI));
  }

  @Override
  public Vector getOptimum()
  {
    // TODO implement me

    return null;
  }

  @Override
  public double evalF(Vector argument)
  {
    Check.intValue(Check.nonNull(argument).getDimension(), this.getDimension());

    double sum_xi2 = 0.0;
    double prod_xi = 1.0;

    // One pass builds both the sum of squares and the product; the product starts at 1, so any
    // zero coordinate makes it 0.
    for (int i = 0; i < this.getDimension(); i++)
    {
      sum_xi2 += argument.get(i) * argument.get(i);
      prod_xi *= argument.get(i);
    }

    // At the origin both terms are 0; the sine term always stays within ±1/π ≈ ±0.318.
    return eval(argument, argument.get(0) * Math.exp(-sum_xi2) + Math.sin(prod_xi) / Math.PI);
  }

  @Override
  public Vector evalDF(Vector argument)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Matrix evalDDF(Vector argument)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
