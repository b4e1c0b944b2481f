/*
 * Builds short random codes from a fixed character set.
 */
package com.caldarix.tailwind.MyUtils;

import java.util.Random;

/**
 * 本地图片验证码
 */
public class RadomString {
    //去掉了易混的 0/O、1/I/L
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    //4 位随机字母/数字
    public static String generateCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // CHARS has 31 characters, so nextInt returns 0 to 30 and there are 31^4 = 923,521
            // possible codes.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
