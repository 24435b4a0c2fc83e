package com.mivaria.core.http.base;

/**
 * description: 空响应结果
 */
public class EmptyResponse {
}
