/*
 * Sum of |x[i]| raised to the power i + 2 over [-1, 1] per axis, so exponents rise 2, 3, 4, … and
 * later axes are flatter near zero.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

/**
 * SumOfDifferentPower
 */
public class SumOfDifferentPower extends Benchmark
{
  public SumOfDifferentPower(int dim)
  {
    super(dim, fixedLimit(dim, -1.0), fixedLimit(dim, 1.0));
  }

  @Override
  public Vector getOptimum()
  {
    // Every term is 0 at the origin, which gives the minimum value 0.
    return new DenseVector(this.getDimension());
  }

  @Override
  public double evalF(Vector argument)
  {
    Check.intValue(Check.nonNull(argument).getDimension(), this.getDimension());

    double sum = 0.0;
    for (int i = 0; i < this.getDimension(); i++)
    {
      // For (0.5, 0.5) the terms are 0.5² = 0.25 and 0.5³ = 0.125, a sum of 0.375.
      sum += Math.pow(Math.abs(argument.get(i)), 2.0 + i);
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
