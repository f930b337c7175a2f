/*
 * Schwefel function on [-500, 500] per axis: the sum of −x·sin(√|x|) over all coordinates. There
 * is no offset, so its minimum is negative.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * Schwefel 
 */
public class Schwefel extends Benchmark
{
  public Schwefel(int dim)
  {
    super(dim, fixedLimit(dim, -500.0), fixedLimit(dim, 500.0));
  }

  @Override
  public Vector getOptimum()
  {
    // At 420.9687 each term is about −418.98, so the minimum is roughly −418.98·n, e.g. −837.97
    // for n = 2.
    Vector result = new DenseVector(this.getDimension());
    for (int i = 0; i < this.getDimension(); i++)
      result.set(i, 420.9687);

    return result;
  }

  @Override
  public double evalF(Vector argument)
  {
    Check.intValue(Check.nonNull(argument).getDimension(), this.getDimension());

    double sum = 0.0;
    for (int i = 0; i < this.getDimension(); i++)
    {
      double xi = argument.get(i);
      sum += -xi * Math.sin(Math.sqrt(Math.abs(xi)));
    }

    return eval(argument, sum);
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
