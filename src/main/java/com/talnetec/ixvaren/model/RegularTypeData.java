package com.talnetec.ixvaren.model;

import java.io.Serializable;

/**
 * 模板消息的类型数据：type 说明 value 是哪种卡片。
 */
public class RegularTypeData extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String type;

    private RegularTypeDataValue value;

    public String getType() {
        return type;
    }

    public RegularTypeDataValue getValue() {
        return value;
    }

    /**
     * 各种模板卡片数据的基类。
     */
    public static class RegularTypeDataValue implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
