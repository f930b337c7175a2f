/*
 * Rosenbrock valley function on [-2.048, 2.048] per axis: the sum over consecutive coordinate
 * pairs of 100·(x[i+1] − x[i]²)² + (1 − x[i])².
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

public class Rosenbrock extends Benchmark
{
  public Rosenbrock(int dim)
  {
    super(dim, fixedLimit(dim, -2.048), fixedLimit(dim, 2.048));
  }

  @Override
  public Vector getOptimum()
  {
    // When every coordinate is 1, each pair term vanishes, giving f = 0.
    Vector result = new DenseVector(this.getDimension());
    for (int i = 0; i < this.getDimension(); i++)
      result.set(i, 1.0);

    return result;
  }

  @Override
  public double evalF(Vector argument)
  {

    Check.intValue(Check.nonNull(argument).getDimension(), this.getDimension());

    double fx = 0.0;

    // Runs n − 1 times, so a one-dimensional instance always returns 0; at (0, 0) the single term
    // is 100·0 + 1 = 1.
    for (int i = 0; i < this.getDimension() - 1; i++)
    {
      double x1 = argument.get(i + 1);
      double x0 = argument.get(i);

      fx += 100.0 * (x1 - x0 * x0) * (x1 - x0 * x0) + (1.0 - x0) * (1.0 - x0);
    }

    return eval(argument, fx);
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
