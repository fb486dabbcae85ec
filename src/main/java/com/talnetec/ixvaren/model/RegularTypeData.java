/*
 * Serializable shell whose only content is a nested base type for template card values; neither
 * class declares data fields.
 */
package com.talnetec.ixvaren.model;

import java.io.Serializable;

/**
 * 模板消息的类型数据。
 */
public class RegularTypeData extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * 各种模板卡片数据的基类。
     */
    public static class RegularTypeDataValue implements Serializable {
        /**
         * Subclasses declare their own fields; this base adds only serializability.
         */
        private static final long serialVersionUID = 1L;
    }
}
