package euclides.base.cagd;

/**
 *
 * Light of a 3D scene.
 */
public interface Light extends Graphics3D {

	/**
	 * This interface places no bounds on intensity; any double is accepted.
	 */
	abstract public void setIntensity(final double intensity);

	abstract public double getIntensity();

}
