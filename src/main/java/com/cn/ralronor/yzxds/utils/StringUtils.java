package com.cn.ralronor.yzxds.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Null or "" only. The text "null" (what org.json gives for a JSON null) is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The string itself, or {@code re} when it is empty.
     */
    public static String getEmptyStr(String str, String re) {
        return isEmpty(str) ? re : str;
    }

    /**
     * 手机号格式校验
     * <p>
     * The code is the dialling code without "+" as DescriptionTool.getCodeNoAdd gives it; an empty
     * code means the default 86. Surrounding blanks of the number are ignored; the number itself
     * must be digits only, without the dialling code or a trunk "0".
     * <ul>
     * <li>86 中国: 11 digits, starting 13–19;</li>
     * <li>852 香港: 8 digits starting 4–9; 853 澳门: 8 digits starting 6;</li>
     * <li>886 台湾: 9 digits starting 9;</li>
     * <li>65 新加坡: 8 digits starting 8 or 9;</li>
     * <li>1 美国/加拿大 (and the +1 regions): 10 digits, area code not starting 0 or 1;</li>
     * <li>any other code: 5–(15 minus the code's length) digits, not starting 0 (E.164 limit).</li>
     * </ul>
     */
    public static boolean isMobile(String areaCode, String mobile) {
        if (mobile == null) {
            return false;
        }
        String number = mobile.trim();
        // Only ASCII digits pass, and inner blanks are refused: "138 0013 8000" is not a number
        // here.
        if (number.length() == 0 || !number.matches("[0-9]+")) {
            return false;
        }
        // Every "+" is removed, so "+86" and " 86 " both read as 86.
        String code = areaCode == null ? "" : areaCode.trim().replace("+", "");
        if (code.length() == 0) {
            code = "86";
        }
        if ("86".equals(code)) {
            // Example: "13800138000" passes; "12800138000" fails on its second digit, and a
            // 10-digit "1380013800" fails on length.
            return number.matches("1[3-9][0-9]{9}");
        } else if ("852".equals(code)) {
            return number.matches("[4-9][0-9]{7}");
        } else if ("853".equals(code)) {
            return number.matches("6[0-9]{7}");
        } else if ("886".equals(code)) {
            return number.matches("9[0-9]{8}");
        } else if ("65".equals(code)) {
            return number.matches("[89][0-9]{7}");
        } else if ("1".equals(code)) {
            return number.matches("[2-9][0-9]{9}");
        }
        // Example: code "44" allows 5 to 13 digits, code "971" allows 5 to 12.
        int max = 15 - code.length();
        return number.charAt(0) != '0' && number.length() >= 5 && number.length() <= max;
    }
}
