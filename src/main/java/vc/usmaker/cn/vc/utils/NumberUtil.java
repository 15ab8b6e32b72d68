/*
 * Reports whether a string parses as a double, turning a NumberFormatException into false rather
 * than throwing.
 */
package vc.usmaker.cn.vc.utils;

public class NumberUtil {
    public static boolean ifNum(String value){
        boolean flag;
        try {
            Double s =Double.valueOf(Double.parseDouble(value));            flag = true;
        } catch (NumberFormatException e) {
            String die = e.getMessage();
         flag = false;
        }

        return flag;
    }
}
