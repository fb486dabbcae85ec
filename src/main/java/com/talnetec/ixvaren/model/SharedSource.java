/*
 * Holds the id and type of a shared object in a message, set once through the constructor and read
 * through getters.
 */
package com.talnetec.ixvaren.model;

import com.google.gson.annotations.Expose;

/**
 * 私信中分享的内容：relevancy 为被分享对象的 id，reltype 为其类型。
 */
public class SharedSource extends BaseModel {
    private static final long serialVersionUID = 1L;

    @Expose
    private int relevancy;

    @Expose
    private int reltype;

    /**
     * Both values are fixed here; there are no setters.
     */
    public SharedSource(int relevancy, int reltype) {
        this.relevancy = relevancy;
        this.reltype = reltype;
    }

    public int getRelevancy() {
        return relevancy;
    }

    public int getReltype() {
        return reltype;
    }
}
