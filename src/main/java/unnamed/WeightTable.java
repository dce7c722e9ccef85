package unnamed;

public final class WeightTable
{
    // The number of weights
    private int order = 18;

    // The multiplicative increase in weight size
    private int degree = 2;

    // The base weight
    private double step = 1e-05;

    private double[] weights = null;

    /**
     * Builds the weights as powers of the degree scaled by the base weight.
     */
    public WeightTable()
    {
        weights = new double[order];

        for (int i = 0; i < order; i++)
        {
            // weights[i] = 1e-5 × 2^(17−i), descending from 1.31072 at index 0 to 1e-5 at index
            // 17.
            weights[i] = step * MathUtil.pow(degree, order - i - 1);
        }
    }

    public static int[] charsToInts(String input)
    {
        int len = input.length();
        int[] chars = new int[len];
        char[] inputs = input.toCharArray();
        for (int i = 0; i < len; i++)
        {
            int number = (int) inputs[i];
            // Shifts each char code down by 63: '?' gives 0, '@' gives 1, and lower codes give
            // negatives. An empty string gives an empty array.
            chars[i] = number - 63;
        }
        return chars;
    }
}
