/*
 * Six-hump camel-back function on the box [-2, 2]²: (4 − 2.1x₁² + x₁⁴/3)x₁² + x₁x₂ + (−4 +
 * 4x₂²)x₂².
 */
package obvotia.benchmark;

import euclides.base.Check;
import euclides.base.math.linalg.Matrix;
import euclides.base.math.linalg.Vector;

public class SixHumpCamelBack extends Benchmark
{
  public SixHumpCamelBack(int dim)
  {
    // The domain is fixed at two dimensions, so the check in evalF accepts only vectors of length
    // 2.
    super(2, new double[]
    {
      -2.0, -2.0
    }, new double[]
    {
      2.0, 2.0
    });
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

    double x1 = argument.get(0);
    double x2 = argument.get(1);

    // At the origin every term is 0; at (1, 0) the value is (4 − 2.1 + 1/3)·1 ≈ 2.233.
    return eval(argument, (4.0 - 2.1 * x1 * x1 + x1 * x1 * x1 * x1 / 3.0) * x1 * x1 + x1 * x2 + 
                          (-4.0 +  4.0 * x2 * x2) * x2 * x2);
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
