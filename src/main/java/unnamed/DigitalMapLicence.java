/*
 * Checks that the stored "DigitalMap" licence key is consistent by running parts of it through two
 * AES cipher instances and comparing the results. verifyLicence loads the store, fetches the
 * six-long key and passes two-long blocks to encryptKey. encryptKey turns each block into bytes,
 * runs the cipher, and reads back two longs that must be equal. A missing key, a wrong key length,
 * unequal halves and disagreeing cipher results all end in a LicenceException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DigitalMapLicence {
    private DigitalMapLicence() {
    }

    /**
     * Returns normally only when the key exists, has exactly six elements, each cipher call yields
     * equal halves, and both cipher calls yield the same value; every other path throws
     * LicenceException.
     */
    public static void verifyLicence() throws LicenceException {
        // The store must be loaded before getKey can find the entry.
        LicenceStore.load("DigitalMap");
        long[] key;
        if ((key = LicenceStore.getKey("DigitalMap")) == null) {
            throw new LicenceException("No DigitalMap licence found!");
        } else if (key.length != 6) {
            throw new LicenceException("Invalid DigitalMap licence key!");
        } else {
            int[] firstCipherKey = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            int[] secondCipherKey = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            try {
                AesCipher firstCipher = new AesCipher(firstCipherKey, 16);
                long[] block = new long[2];
                block[0] = key[0];
                block[1] = key[1];
                block[0] = key[2];
                block[1] = key[3];
                long firstValue = encryptKey(firstCipher, block);
                AesCipher secondCipher = new AesCipher(secondCipherKey, 16);
                block[0] = key[4];
                block[1] = key[5];
                // Elements four and five go through the second cipher, and the value it yields
                // must equal the one the first cipher produced.
                if (firstValue != encryptKey(secondCipher, block)) {
                    throw new LicenceException("Invalid DigitalMap licence key!");
                }

                return;
            } catch (IOException e) {
                throw new LicenceException("Invalid DigitalMap licence key!");
            }
        }
    }

    // Runs both longs through the cipher; the two halves of the output must match.
    private static long encryptKey(AesCipher cipher, long[] block) throws IOException {
        // DataOutputStream writes each long as 8 big-endian bytes, so bytes ends up 16 long; the
        // initial capacity of 8 simply grows.
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(8);
        DataOutputStream dataOut = new DataOutputStream(bytesOut);
        dataOut.writeLong(block[0]);
        dataOut.writeLong(block[1]);
        long[] values = new long[2];
        byte[] bytes = bytesOut.toByteArray();
        dataOut.close();
        bytesOut.close();
        int[] input = new int[bytes.length];

        // Java bytes are signed, so negative values are shifted into 0..255 for the cipher, e.g.
        // -1 becomes 255.
        for(int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {
                input[i] = 256 + bytes[i];
            } else {
                input[i] = bytes[i];
            }
        }

        int[] output = cipher.process(input);
        byte[] result = new byte[output.length];

        for(int i = 0; i < result.length; ++i) {
            // The cast keeps only the low 8 bits, turning 255 back into -1 so DataInputStream
            // rebuilds the original long layout.
            result[i] = (byte)output[i];
        }

        ByteArrayInputStream bytesIn = new ByteArrayInputStream(result);
        DataInputStream dataIn = new DataInputStream(bytesIn);
        values[0] = dataIn.readLong();
        values[1] = dataIn.readLong();
        // An unequal pair is signalled with an IOException, which verifyLicence maps to an
        // invalid-key error.
        if (values[0] != values[1]) {
            throw new IOException();
        } else {
            dataIn.close();
            bytesIn.close();
            return values[0];
        }
    }

}
