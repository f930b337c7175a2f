/*
 * Rastrigin function on [-5.12, 5.12] per axis: 10·n plus, for each coordinate, its square minus
 * 10·cos(2π·x). The cosine adds a regular grid of local minima to a bowl.
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

public class Rastrigin extends Benchmark
{
  public Rastrigin(int dim)
  {
    super(dim, fixedLimit(dim, -5.12), fixedLimit(dim, 5.12));
  }

  @Override
  public Vector getOptimum()
  {
    // At the origin each term is 0 − 10·cos 0 = −10, so the 10·n offset brings f to its minimum of
    // 0.
    return new DenseVector(this.getDimension());
  }

  @Override
  public double evalF(Vector argument)
  {

    Check.intValue(Check.nonNull(argument).getDimension(), this.getDimension());

    double sum = 0.0;
    // Each term is at least −10, so the total is never negative.
    for (int i = 0; i < this.getDimension(); i++)
    {
      double xi = argument.get(i);
      sum += xi * xi - 10.0 * Math.cos(2.0 * Math.PI * xi);
    }

    return eval(argument, 10 * this.getDimension() + sum);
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
