package com.mivaro.aiheadset.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String NICK_NAME = "^[-_a-zA-Z0-9\u4e00-\u9fa5]+$"; //昵称

    public static String mapToString(Map map) {
        return mapToString(map, ", ");
    }

    public static String mapToString(Map map, String split) {
        if(map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (Object key : map.keySet()) {
            sb.append("[").append(key).append(": ").append(map.get(key)).append("]").append(split);
        }
        if(map.size() > 0) {
            sb.delete(sb.length() - split.length(), sb.length());
        }
        sb.append(" }");
        return sb.toString();
    }


    public static String listToString(List list) {
        return listToString(list, ", ");
    }

    public static String listToString(List list,String splite) {
        if(list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (Object obj: list) {
            sb.append(obj).append(splite);
        }
        if(list.size() > 0) {
            sb.delete(sb.length() - splite.length(), sb.length());
        }
        sb.append(" }");
        return sb.toString();
    }

    public static String extras2String(Bundle extras) {
        if(extras == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        Iterator<String> iterator = extras.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            sb.append("\"" + key + "\"").append(":");
            Object obj = extras.get(key);
            if(obj instanceof String) {
                sb.append("\"" + obj + "\"");
            }else {
                sb.append(obj);
            }
            if(iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(" }");
        return sb.toString();
    }

    public static String objectToString(Object object) {
        StringBuilder sb = new StringBuilder();
        Class objectClass = object.getClass();
        sb.append(objectClass.getSimpleName());
        sb.append("@[");
        Field[] fields = objectClass.getDeclaredFields();
        appendFields(sb, fields, object);
        if(object instanceof List) {
            sb.append("list = ").append(listToString((List)object));
        }
        if (sb.toString().endsWith(", ")) {
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append("]");
        return sb.toString();
    }

    public static String objectToStringWithSuperFields(Object object) {
        StringBuilder sb = new StringBuilder();
        Class objectClass = object.getClass();
        sb.append(objectClass.getSimpleName());
        sb.append("@[");
        while (!objectClass.getName().equals(Object.class.getName())) {
            Field[] fields = objectClass.getDeclaredFields();
            appendFields(sb,fields,object);
            objectClass = objectClass.getSuperclass();
        }
        if (sb.toString().endsWith(", ")) {
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append("]");
        return sb.toString();
    }


    private static void appendFields(StringBuilder sb, @NonNull Field[] fields,Object object) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            if(!Modifier.isStatic(fields[i].getModifiers())) {
                sb.append(fields[i].getName()).append(" = ");
                try {
                    if(fields[i].get(object) == null) {
                        sb.append("null");
                    } else if(fields[i].getType().equals(String.class)) {
                        sb.append("\"").append(fields[i].get(object)).append("\"");
                    } else if(fields[i].getType().equals(Date.class)) {
                        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)fields[i].get(object)));
                    } else if(fields[i].getType().equals(long.class) || fields[i].getType().equals(Long.class)) {
                        if((long)fields[i].get(object) < 0L) {
                            sb.append(fields[i].get(object));
                        } else if("datetime".equalsIgnoreCase(fields[i].getName())) {
                            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((long)fields[i].get(object))));
                        } else if("date".equalsIgnoreCase(fields[i].getName())) {
                            sb.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date((long)fields[i].get(object))));
                        } else if("time".equalsIgnoreCase(fields[i].getName())) {
                            sb.append(new SimpleDateFormat("HH:mm:ss").format(new Date((long)fields[i].get(object))));
                        } else {
                            sb.append(fields[i].get(object));
                        }
                    } else {
                        sb.append(fields[i].get(object));
                    }
                } catch (IllegalAccessException e) {
                    sb.append("UNREADABLE");
                    e.printStackTrace();
                }
                sb.append(", ");
            }
        }
    }

    /**
     * 获取字符串长度，中文算一个，其他字符算半个，结果向上取整
     * @param value 字符串
     * @return 长度
     */
    public static double getStringLength(String value) {
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches("[\u4e00-\u9fa5]")) {
                valueLength += 1;
            } else {
                valueLength += 0.5;
            }
        }
        return Math.ceil(valueLength);

    }

    /**
     * 计算字符串的字符数，中文算2，其他字符算1
     * @param value 字符串
     * @return 字符数
     */
    public static int getCharNumber(String value) {
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches("[\u4e00-\u9fa5]")) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 判断字符串是否包含emoji字符
     *
     * @param str 字符串
     * @return 只要有一个是emoji字符就返回true
     */
    public static boolean isEmoji(String str) {
        return Pattern.compile("[^\\u0000-\\uFFFF]").matcher(str).find();
    }

    /**
     * @param str 字符串
     * @return 是否是昵称，昵称只能包含：中文，英文，数字，下划线，减号
     */
    public static boolean isNickName(String str) {
        return Pattern.compile(NICK_NAME).matcher(str).find();

    }


}
