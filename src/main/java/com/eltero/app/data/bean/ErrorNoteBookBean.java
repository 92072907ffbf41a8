/*
 * Carries one error notebook record between screens. Because it is Serializable, it can travel as
 * an Intent extra; ErrorDetailActivity reads it under "detail".
 */
package com.eltero.app.data.bean;

import java.io.Serializable;

/**
 * One record of the error notebook. errorIndexList and errorList are JSON arrays: the positions
 * of the blanks answered wrongly, and the line as it was answered.
 */
public class ErrorNoteBookBean implements Serializable {
    public int id;
    public String uuid;
    public String content;
    public String url;
    public String errorIndexList;
    public String errorList;
    public String time;

    /**
     * Stores every argument as given. The two list fields stay as JSON text and are parsed only
     * where they are shown.
     */
    public ErrorNoteBookBean(int id, String uuid, String content, String url, String errorIndexList, String errorList, String time) {
        this.id = id;
        this.uuid = uuid;
        this.content = content;
        this.url = url;
        this.errorIndexList = errorIndexList;
        this.errorList = errorList;
        this.time = time;
    }
}
