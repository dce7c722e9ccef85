/*
 * Computes exp, ln and pow for doubles from arithmetic series alone. ln and non-integer pow go
 * through the log series and exp, and inputs with no real result give NaN.
 */
package unnamed;

public final class MathUtil {

	private MathUtil() {}

	public static double exp(double x)
	{
		if (x == 0.0D)
			return 1.0D;
		boolean neg = false;
		if (x < 0.0D) {
			neg = true;
			x = -x;
		}
		double term = x;
		double sum = 1.0D;
		// Sums 1 + x + x^2/2! up to x^48/48!; negative x is computed as 1/exp(|x|).
		for (long k = 2L; k < 50L; k += 1L)
		{
			sum += term;
			term = term * x / k;
		}
		return neg ? 1.0D / sum : sum;
	}

	private static double lnSeries(double x)
	{
		if (x > 0.0D) {
			int k = 0;
			// scale x into (0.5, 1] and count the doublings
			while ((x > 0.0D) && (x <= 1.0D)) {
				x *= 2.0D;
				k++;
			}
			// Example: for ln(8) via lnSeries(0.125), doubling reaches 2.0 at k=4; halving gives
			// 1.0 and k=3, the series is 0, so the result is -3 ln 2.
			x /= 2.0D;
			k--;
			x = (x - 1.0D) / (x + 1.0D);
			double t = x;
			double sum = 0.0D;
			x *= x;
			for (long j = 1L; j < 50L; j += 2L)
			{
				sum += t / j;
				t *= x;
			}
			sum *= 2.0D;
			for (int i = 0; i < k; i++)
				sum += -0.6931471805599453D;
			return sum;
		}
		return (0.0D / 0.0D);
	}

	public static double ln(double x)
	{
		if (x > 0.0D) {
			if (x == 1.0D)
				return 0.0D;
			if (x > 1.0D)
			{
				return -lnSeries(1.0D / x);
			}
			return lnSeries(x);
		}
		return (0.0D / 0.0D);
	}

	public static double pow(double x, double y) {
		if (x == 0.0D)
			return 0.0D;
		if (x == 1.0D)
			return 1.0D;
		if (y == 0.0D)
			return 1.0D;
		if (y == 1.0D)
			return x;
		long intg = (long)Math.floor(y);
		boolean inty = y == intg;
		if (inty) {
			boolean inv = false;
			if (y < 0.0D)
				inv = true;
			double res = x;
			for (long i = 1L; i < (inv ? -intg : intg); i += 1L)
				res *= x;
			return inv ? 1.0D / res : res;
		}
		return x > 0.0D ? exp(y * ln(x)) : (0.0D / 0.0D);
	}
}
