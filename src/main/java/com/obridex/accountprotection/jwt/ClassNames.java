/*
 * Turns a Class into a readable name, writing array types as the element class name followed by
 * one bracket pair per dimension, for example int[][] for a two-dimensional int array; any
 * Throwable yields an empty string.
 */
package com.obridex.accountprotection.jwt;

public class ClassNames {
    public static String typeName(Class<?> clazz) {
        try {
            if (!clazz.isArray() ) {
                return clazz.getName();
            }
            int i=0;
            while (clazz.isArray()) {
                i++;
                clazz = clazz.getComponentType();
            }
            String name = clazz.getName();
            StringBuilder sb = new StringBuilder(name.length()+2*i);
            sb.append(name);
            while (i-->0) {
                sb.append('[').append(']');
            }
            return sb.toString();
        }catch (Throwable throwable){
            return "";
        }
    }
}
