package com.ixtano.util.http;

/**
 * 中台返回解析，格式与平台接口相同
 */
public class SOMiddleJsonResult extends SOJsonMapper {
}
