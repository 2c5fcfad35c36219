/*
 * Serializable base for the SDK's data models, adding a helper that turns null strings into empty
 * ones.
 */
package com.ixtano.hc.m;

import java.io.Serializable;

/**
 * 数据模型基类
 */
public class BaseModel implements Serializable {

    /**
     * null 转为 ""
     */
    protected String retString(String value) {
        return value == null ? "" : value;
    }
}
