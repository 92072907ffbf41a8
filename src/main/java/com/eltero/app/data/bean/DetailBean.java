/*
 * Gson fills these three texts from a line's detail JSON by matching field names.
 */
package com.eltero.app.data.bean;

/**
 * The details of one line: its explanation, its lesson and its notes. Any of them may be empty.
 */
public class DetailBean {
    public String jieShi;
    public String qiShi;
    public String zhuShi;
}
