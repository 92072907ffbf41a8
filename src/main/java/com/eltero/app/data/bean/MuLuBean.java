/*
 * Holds one directory entry that Gson fills from mulu.json, and that screens pass to each other as
 * a Serializable Intent extra, for example to ReadActivity under "detail".
 */
package com.eltero.app.data.bean;

import java.io.Serializable;

/**
 * One line of the directory. The id is also its position in the list; url is the address of its
 * details on the content site.
 */
public class MuLuBean implements Serializable {
    public int id;
    public String content;
    public String url;

    public MuLuBean(int id, String content, String url) {
        this.id = id;
        this.content = content;
        this.url = url;
    }
}
