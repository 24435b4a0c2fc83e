package com.mivaria.core.base.model;

/**
 * Model 层接口
 */
public interface IModel {
}
