/*
 * Input checks for the login, registration and real-name forms. Most return a Pair of a validity
 * flag and a message ready to show, with an empty message on success. isMobileNo returns a plain
 * boolean.
 */
package com.mz.sdk.tools;

import android.text.TextUtils;
import android.util.Pair;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Weights for the first 17 digits of an identity number, applied in order by validId.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: remainder 0 expects '1', 2 expects 'X', and 10
     * expects '2'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 账号: 6-20位字母、数字或下划线, 以字母开头
     */
    public static Pair<Boolean, String> validUserName_Login(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return new Pair<>(false, "请输入账号");
        }
        // One letter and then 5 to 19 more characters: "a12345" passes at 6 characters, and
        // "1abcde" fails because it starts with a digit.
        if (!userName.matches("^[A-Za-z][A-Za-z0-9_]{5,19}$")) {
            return new Pair<>(false, "账号为6-20位字母、数字或下划线，且以字母开头");
        }
        return new Pair<>(true, "");
    }

    /**
     * 密码: 6-20位字母、数字或下划线
     */
    public static Pair<Boolean, String> validPassWord(String password) {
        if (TextUtils.isEmpty(password)) {
            return new Pair<>(false, "请输入密码");
        }
        // Unlike the account rule, any of the allowed characters may come first.
        if (!password.matches("^[A-Za-z0-9_]{6,20}$")) {
            return new Pair<>(false, "密码为6-20位字母、数字或下划线");
        }
        return new Pair<>(true, "");
    }

    public static boolean isMobileNo(String mobile) {
        if (mobile == null) {
            return false;
        }
        // Exactly 11 digits, a 1 followed by 3 to 9: a number beginning 13 passes, one beginning
        // 12 fails.
        return mobile.matches("^1[3-9][0-9]{9}$");
    }

    /**
     * 真实姓名: 2-15个汉字, 中间可有"·"
     */
    public static Pair<Boolean, String> validRealname(String name) {
        if (TextUtils.isEmpty(name)) {
            return new Pair<>(false, "请输入真实姓名");
        }
        // The length counts the dot too; "张·三" passes, while a leading, trailing or doubled dot
        // fails the pattern.
        if (name.length() < 2 || name.length() > 15
                || !name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")) {
            return new Pair<>(false, "请输入正确的真实姓名");
        }
        return new Pair<>(true, "");
    }

    /**
     * 身份证号: 18位, GB 11643 校验位, 出生日期有效且不晚于今天
     */
    public static Pair<Boolean, String> validId(String id) {
        if (TextUtils.isEmpty(id)) {
            return new Pair<>(false, "请输入身份证号码");
        }
        Pair<Boolean, String> wrong = new Pair<>(false, "身份证号码有误");
        // Upper-casing lets a lowercase final x match the check character.
        String idCard = id.toUpperCase(Locale.ROOT);
        if (!idCard.matches("^[0-9]{17}[0-9X]$")) {
            return wrong;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern check has made every character a digit, so subtracting '0' gives 0 to 9.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES.charAt(sum % 11) != idCard.charAt(17)) {
            return wrong;
        }
        // Non-lenient parsing rejects impossible dates such as month 13 or 30 February instead of
        // rolling them over.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        String birthday = idCard.substring(6, 14);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(birthday, position);
        // The index check confirms that all 8 characters were consumed; a birth date of today
        // parses to midnight, is not after now, and is accepted.
        if (date == null || position.getIndex() != birthday.length() || date.after(new Date())) {
            return wrong;
        }
        return new Pair<>(true, "");
    }
}
