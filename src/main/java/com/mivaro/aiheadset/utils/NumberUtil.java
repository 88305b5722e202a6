/*
 * Converts between Chinese numerals and int values, and formats int or byte arrays as uppercase
 * hex text. chineseNumber2Int reads the string once and folds each pending group into the result
 * when the next digit arrives. number2Chinese renders four-digit sections from the low end with
 * eachSection, prefixes each one to the text built so far, then trims a leading 零 and a leading
 * 一十.
 */
package com.mivaro.aiheadset.utils;

public class NumberUtil {
    /**
     * 中文数字转换为阿拉伯数字
     */
    public static int chineseNumber2Int(String chineseNumber){
        int result=0;
        // Starting at 1 lets a leading unit stand alone: in "十五", 十 makes temp 10, 五 flushes that
        // 10 into result, and the last step adds 5, giving 15.
        int temp=1;//存放一个单位的数字如：十万
        int count=0;//判断是否有chArr
        char[] cnArr=new char[]{'零','一','二','三','四','五','六','七','八','九'};
        char[] chArr=new char[]{'十','百','千','万','亿'};
        // temp holds the pending digit times its unit; count>0 means a unit has been applied. When
        // the next digit arrives, temp is added to result. Example: "三百二十" gives 300 plus 20,
        // which is 320. 十, 百 and 千 multiply only the pending group, while 万 multiplies everything
        // below 亿 collected so far, so "十万" gives 100000 and "十二万" gives 120000.
        for (int i = 0; i < chineseNumber.length(); i++) {
            boolean b= true;//判断是否是chArr
            char c=chineseNumber.charAt(i);
            for (int j = 0; j < cnArr.length; j++) {//非单位，即数字
                if (c==cnArr[j]) {
                    if(0!=count){//添加下一个单位之前，先把上一个单位值添加到结果中
                        result+=temp;
                        temp=1;
                        count=0;
                    }
                    // 下标就是对应的值
                    temp=j;
                    b=false;
                    break;
                }
            }
            if(b){//单位{'十','百','千','万','亿'}
                for (int j = 0; j < chArr.length; j++) {
                    if (c==chArr[j]) {
                        switch (j) {
                            case 0:
                                temp*=10;
                                break;
                            case 1:
                                temp*=100;
                                break;
                            case 2:
                                temp*=1000;
                                break;
                            case 3:
                                // 万 folds the part of result below 亿 into the pending group before
                                // scaling, and removes it from result so it is not counted twice:
                                // in "三万五千", temp becomes (0+3)*10000 = 30000, 五 moves 30000 into
                                // result, and 千 makes 5000, for 35000.
                                temp=(result%100000000+temp)*10000;
                                result-=result%100000000;
                                break;
                            case 4:
                                temp*=100000000;
                                break;
                            default:
                                break;
                        }
                        count++;
                    }
                }
            }
            // The final group is flushed only here, on the last character; an empty string skips
            // the loop and returns 0.
            if (i==chineseNumber.length()-1) {//遍历到最后一个字符
                result+=temp;
            }
        }
        return result;
    }
    /**
     * 阿拉伯数字转换为中文数字
     */
    public static String number2Chinese(int num){
        if (num == 0){
            return "零";
        }
        int count = 0;
        String retutnStr = new String();
        String[] units = { "", "万", "亿", "万亿"};
        String chnStr = new String();
        while (num > 0) {
            // Sections are taken from the lowest four digits upward and each new one is prefixed,
            // so 100005 yields "零五" and then "零一十万", combined as "零一十万零五", which the trimming
            // below turns into "十万零五".
            int section = num % 10000;
            String chnSection = eachSection(section);
            //非零的节才加上节单位
            if (section != 0) {
                chnSection += units[count];
            }
            chnStr = chnSection + retutnStr;
            //万级转换
            num = num / 10000;
            retutnStr = chnStr;
            count++;
        }
        //去掉零和一十
        if ('零'== chnStr.charAt(0)){
            chnStr = chnStr.substring(1);
        }
        if (chnStr.startsWith("一十")){
            chnStr = chnStr.substring(1);
        }
        return chnStr;
    }
    /**
     * Renders one section of 0 to 9999 from the ones digit upward, prefixing each digit with its
     * place unit. zeroTag starts at 1, so trailing zeros emit nothing, and a zero above a non-zero
     * lower digit adds a single 零 and sets the tag again, so a run of zeros gives one 零: 1005
     * builds "五", then "零五", skips the next zero, and ends as "一千零五".
     */
    private static String eachSection(int num){
        String[] chineseNum = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] chineseUnit = {"", "十", "百", "千"};

        String retutnStr = new String();
        int unitTag = 1; //表示个
        int zeroTag = 1; //表示零
        //四位整数
        for (int i = 0; i < 4; i++) {
            //从个位开始获取
            int tempNum = num % 10;
            if (tempNum == 0){
                //去掉前面的0
                if (zeroTag == 0){
                    retutnStr = chineseNum[0]+retutnStr;
                    zeroTag = 1;
                }
            }else {
                zeroTag = 0;
                retutnStr = chineseNum[tempNum] + chineseUnit[unitTag-1] + retutnStr;
            }
            unitTag++;
            num /= 10;
        }
        return retutnStr;
    }

    /**
     * Writes each int as uppercase hex with no separator and pads 0 to 15 to two digits, so {0,
     * 10, 255} gives "000AFF"; null or empty input gives an empty string.
     */
    public static String intArrayToHexString(int[] intArray){
        if (intArray == null || intArray.length == 0){
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i : intArray) {
            if (i == 0){
                builder.append("00");
            } else {
                if (i < 16) {
                    builder.append("0");
                    builder.append(Integer.toHexString(i).toUpperCase());
                } else {
                    builder.append(Integer.toHexString(i).toUpperCase());

                }
            }
        }
        return builder.toString();
    }

    public static String byteArrayToHexString(byte[] byteArray) {
        return byteArrayToHexString(byteArray, byteArray.length);
    }

    /**
     * Returns "[Nbytes] 0x" followed by two uppercase hex digits per byte, where N is the number
     * of bytes written, limited by both length and the array size. Masking with 0xFF maps negative
     * bytes to 128–255, so {1, (byte) 0xAB} with length 5 gives "[2bytes] 0x01AB"; null, empty or
     * zero length returns an empty string.
     */
    public static String byteArrayToHexString(byte[] byteArray, int length) {
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }

        if (length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int i = 0;
        builder.append("0x");
        for (; i < byteArray.length; i++) {
            if (i >= length) {
                break;
            }

            int sign = byteArray[i] & 0xFF;
            if (sign == 0) {
                builder.append("00");
            } else {
                if (sign < 16) {
                    builder.append("0");
                    builder.append(Integer.toHexString(sign).toUpperCase());
                } else {
                    builder.append(Integer.toHexString(sign).toUpperCase());
                }
            }
        }
        builder.insert(0, "["+i+"bytes] ");
        return builder.toString();
    }
}
