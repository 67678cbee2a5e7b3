/*
 * Decimal-place helpers for validating, rounding and fixed-place formatting.
 */
package eher.edu.c.toolhelp;

import java.text.DecimalFormat;

public class DecimalUtil {
    public static boolean decimalLegal(String strDec, int decNum) {
        // 检验浮点数小数点保留位数是否合法
        if (decNum < 0 || strDec == null || "".equals(strDec)) {
            return false;
        }

        int decPos = strDec.indexOf(".");

        // Counts characters after the first point: "3.145" with decNum 2 has three, so false; a
        // string with no point passes.
        if (decPos != -1 && (strDec.length() - (decPos + 1)) > decNum) {
            return false;
        }

        return true;
    }

    public static float roundDecimal(float fValue) {
        // 2.456f becomes 245.6, rounds to 246, then divides back to 2.46.
        return (float) (Math.round(fValue*100) * 1.0 / 100);

    }
    public static String formatDecimal(double fValue, int decPos) {
        // 四舍五入格式化浮点字符串
        String str;
        if (decPos < 0) {
            str = fValue+"";
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < decPos; ++i) {
                sb.append("0");
            }

            // decPos 2 gives pattern "#0.00", so 50 formats as "50.00"; decPos 0 gives "#0", a
            // whole number.
            DecimalFormat df = new DecimalFormat(String.format("#0%s",
                    decPos > 0 ? ("." + sb.toString()) : ""));

            str = df.format(fValue);

        }

        return str;
    }
}
