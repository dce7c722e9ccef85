/*
 * Formats a 16.16 fixed-point int as decimal text: sign, integer part from the high 16 bits and,
 * when the low 16 bits are not zero, four truncated fraction digits.
 */
package unnamed;

public final class FixedPointFormatter {

    private int value;

    public FixedPointFormatter(int value) {
        this.value = value;
    }

    public final String toString() {
        int value = this.value;
        String result = "";
        if (value < 0) {
            result = "-";
            value = -value;
        }

        // append integer part
        int intPart = value >> 16;
        result += intPart;
        // append real part (4 digits)
        int fractionPart = value & (0xFFFF);
        if (fractionPart != 0) {
            result += '.';
            for (int i=0; i<4; i++) {
                // Each pass shifts one decimal digit into the high bits: 0x8000 gives 5, then 0,
                // 0, 0, so 1.5 prints as 1.5000.
                fractionPart *= 10;
                int n = fractionPart >> 16;
                result += n;
                fractionPart &= (0xFFFF);
            }
        }
        return result;
    }

}
