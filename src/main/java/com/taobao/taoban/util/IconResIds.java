/*
 * Holds two int arrays of 21 entries each. Both are public, static and not final, so any caller
 * can replace an array or change its entries, and any index must stay within 0 to 20.
 */
package com.taobao.taoban.util;

public class IconResIds {
    public static int[] iconIds = new int[] { 2130837720, 2130837726, 2130837714, 2130837742, 2130837740, 2130837738,
            2130837748, 2130837712, 2130837744, 2130837724, 2130837732, 2130837718, 2130837736, 2130837750,
            2130837734, 2130837728, 2130837722, 2130837716, 2130837746, 2130837752, 2130837730 };
    public static int[] iconIdsAlt = new int[] { 2130837721, 2130837727, 2130837715, 2130837743, 2130837741,
            2130837739, 2130837749, 2130837713, 2130837745, 2130837725, 2130837733, 2130837719, 2130837737,
            2130837751, 2130837735, 2130837729, 2130837723, 2130837717, 2130837747, 2130837753, 2130837731 };
}
