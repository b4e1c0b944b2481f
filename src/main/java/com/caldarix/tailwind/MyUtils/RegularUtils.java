package com.caldarix.tailwind.MyUtils;

/**
 * 表单校验用的正则（整串匹配，配合 String.matches 使用）
 */
public class RegularUtils {
    //手机号：1 开头的 11 位数字
    public static final String PHONENUM = "1[3-9]\\d{9}";
    //15 位身份证号
    public static final String CARDNUM1 = "[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}";
    //18 位身份证号，末位可为 X
    public static final String CARDNUM2 = "[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]";
    //车牌号：省份简称 + 字母 + 5 位（新能源 6 位）字母或数字
    public static final String DRIVERLISCEN = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Za-z][A-Za-z0-9]{5,6}";
    //姓名：汉字，可含间隔号
    public static final String CHINESE = "[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*";
    //日期：yyyy-MM-dd（月、日可为一位）
    public static final String DATE = "(19|20)\\d{2}-(0?[1-9]|1[0-2])-(0?[1-9]|[12]\\d|3[01])";
    //密码：6 到 16 位字母或数字
    public static final String PASSWORD = "[A-Za-z0-9]{6,16}";
}
