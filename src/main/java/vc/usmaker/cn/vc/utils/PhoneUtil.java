/*
 * Returns the text true or false for whether the number is eleven digits: 1, then 3 through 8,
 * then nine more.
 */
package vc.usmaker.cn.vc.utils;

public class PhoneUtil {
    public static String checkNumber(String num){
        String s = "^1[3-8]" +
                "\\d{9}$";
        String returnValue;
        if(num.matches(s)){
            returnValue =  "true";
        }else{
            returnValue =  "false";
        }
        return returnValue;
    }
}
