/*
 * Builds a short hex id by mixing the bits of a random UUID and subtracting the current nanoTime.
 * The length of the result varies.
 */
package com.selleto.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class IdGenerator {
    // 将UUID的十六进制位转为二进制串，每8位取一个值相乘，再减去纳秒时间得到十六进制id
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        final StringBuilder sb = new StringBuilder();
        // A dashless UUID string has 32 lowercase hex digits, each handled here.
        for (int i = 0; i < uuid.length(); ++i) {
            final String hexDigit = String.valueOf(uuid.charAt(i));
            int digit;
            if (hexDigit.equals("a")) {
                digit = 10;
            }
            else if (hexDigit.equals("b")) {
                digit = 11;
            }
            else if (hexDigit.equals("c")) {
                digit = 12;
            }
            else if (hexDigit.equals("d")) {
                digit = 13;
            }
            else if (hexDigit.equals("e")) {
                digit = 14;
            }
            else if (hexDigit.equals("f")) {
                digit = 15;
            }
            else {
                digit = Integer.parseInt(hexDigit);
            }
            String binary = Integer.toBinaryString(digit);
            // Pads to four bits, so 5 gives "101" and becomes "0101", and 0 gives "0000".
            if (binary.length() < 4) {
                int padCount = 4 - binary.length();
                String padding = "";
                switch (padCount) {
                    case 1: {
                        padding = "0";
                        break;
                    }
                    case 2: {
                        padding = "00";
                        break;
                    }
                    case 3: {
                        padding = "000";
                        break;
                    }
                }
                binary = padding + binary;
            }
            sb.append(binary);
        }
        final String bits = sb.toString();
        final List<Integer> list = new ArrayList<Integer>();
        // 32 digits × 4 bits = 128 bits, read as 16 unsigned bytes, e.g. "00111010" → 58.
        for (int j = 0; j < bits.length() / 8; ++j) {
            list.add(new BigInteger(bits.substring(j * 8, (j + 1) * 8), 2).intValue());
        }
        long product = 1L;
        for (int k = 0; k < list.size(); ++k) {
            // Zero bytes count as 1 so the product never collapses to 0; the long product wraps
            // silently on overflow.
            product *= list.get(k) == 0 ? 1 : list.get(k);
        }
        // toHexString reads the long as unsigned, so a negative difference gives 16 digits, e.g.
        // -1 → ffffffffffffffff.
        uuid = Long.toHexString(product - System.nanoTime());
        System.out.println("uuid:" + uuid);
        return uuid;
    }
}
