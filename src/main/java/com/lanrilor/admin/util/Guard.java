/*
 * Null and empty checks that take any number of arguments and report whether at least one of them
 * fails.
 */
package com.lanrilor.admin.util;

public class Guard {
    /**
     * A null array counts as failing and an empty one passes; for example, areNull("a", null)
     * returns true.
     */
    public static boolean areNull(Object... objs) {

	    boolean oneIsNull = true;
        if(objs != null){
            oneIsNull = false;
            for (int i = 0; i < objs.length && !oneIsNull; i++) {
                oneIsNull = objs[i] == null;
            }
        }
	    
        return oneIsNull;
    }

    public static boolean isNullOrEmpty(String s){
        return (s == null) || (s.length() < 1);
    }
    public static boolean areNullOrEmpty(String ...s){
        boolean oneFails = true;
        if(s != null){
            oneFails = false;
            for (int i = 0; i < s.length && !oneFails; i++) {
                oneFails = isNullOrEmpty(s[i]);
            }
        }
        return oneFails;
    }
}
