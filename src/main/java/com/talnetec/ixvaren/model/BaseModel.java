package com.talnetec.ixvaren.model;

import java.io.Serializable;

/**
 * Base of the models.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
