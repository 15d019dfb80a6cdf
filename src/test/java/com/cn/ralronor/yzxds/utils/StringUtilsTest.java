/*
 * Checks StringUtils.isMobile(code, number) region by region. Code 86, and also an empty, null or
 * "+86" code, takes eleven digits starting with 1, with some second digits refused. The codes 852,
 * 853, 886, 65 and 1 each have their own length and leading-digit rules. Any other code takes only
 * plain digits whose count, together with the code, stays within fifteen. Invalid input, null
 * included, gives false rather than an exception.
 */
package com.cn.ralronor.yzxds.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone-number check that gates the code, register, reset and edit requests, per dialling
 * code as DescriptionTool.getCodeNoAdd gives it.
 */
public class StringUtilsTest {

    @Test
    public void chinaTakesElevenDigitsStartingWithOneAndIsTheDefault() {
        assertTrue(StringUtils.isMobile("86", "13800138000"));
        // Spaces around the number are ignored.
        assertTrue(StringUtils.isMobile("86", " 19912345678 "));
        assertTrue(StringUtils.isMobile("", "15012345678"));
        assertTrue(StringUtils.isMobile(null, "15012345678"));
        assertTrue(StringUtils.isMobile("+86", "15012345678"));

        assertFalse(StringUtils.isMobile("86", "1380013800"));
        assertFalse(StringUtils.isMobile("86", "138001380001"));
        assertFalse(StringUtils.isMobile("86", "23800138000"));
        // A second digit of 2 fails even though the number starts with 1.
        assertFalse(StringUtils.isMobile("86", "12800138000"));
        assertFalse(StringUtils.isMobile("86", "1380013800a"));
        assertFalse(StringUtils.isMobile("86", "138-0013-800"));
        // The empty code falls back to the China rule, so an eight-digit number fails.
        assertFalse(StringUtils.isMobile("", "91234567"));
    }

    @Test
    public void hongKongMacauTaiwanSingaporeAndNorthAmerica() {
        assertTrue(StringUtils.isMobile("852", "91234567"));
        // For 852 the first digit matters: 9 passes and 2 does not.
        assertFalse(StringUtils.isMobile("852", "21234567"));
        assertFalse(StringUtils.isMobile("852", "9123456"));

        assertTrue(StringUtils.isMobile("853", "66123456"));
        assertFalse(StringUtils.isMobile("853", "28123456"));

        assertTrue(StringUtils.isMobile("886", "912345678"));
        // The 886 number is given without the domestic leading 0.
        assertFalse(StringUtils.isMobile("886", "0912345678"));

        assertTrue(StringUtils.isMobile("65", "81234567"));
        assertFalse(StringUtils.isMobile("65", "61234567"));

        assertTrue(StringUtils.isMobile("1", "2025550143"));
        // A North American number may not start with 1.
        assertFalse(StringUtils.isMobile("1", "1025550143"));
        assertFalse(StringUtils.isMobile("1", "202555014"));
    }

    @Test
    public void otherCodesTakeDigitsWithinTheInternationalLength() {
        assertTrue(StringUtils.isMobile("44", "7911123456"));
        assertTrue(StringUtils.isMobile("220", "7012345"));
        // 15 digits in all with the code: 13 for a two-digit code, not 14.
        assertTrue(StringUtils.isMobile("44", "1234567890123"));
        assertFalse(StringUtils.isMobile("44", "12345678901234"));
        assertFalse(StringUtils.isMobile("44", "1234"));
        // A trunk 0 or a repeated +44 prefix is refused, so only the bare national digits pass.
        assertFalse(StringUtils.isMobile("44", "07911123456"));
        assertFalse(StringUtils.isMobile("44", "+447911123456"));
    }

    @Test
    public void badNumbersAreRejected() {
        assertFalse(StringUtils.isMobile("86", null));
        assertFalse(StringUtils.isMobile("86", ""));
        // A blank number fails like an empty one, even though spaces around a valid number are
        // allowed.
        assertFalse(StringUtils.isMobile("86", "   "));
        assertFalse(StringUtils.isMobile("44", "abcdefg"));
    }
}
