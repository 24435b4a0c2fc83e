/*
 * Empty base for model classes, tying them to the IModel marker interface.
 */
package com.mivaria.core.base.model;

public abstract class AbstractModel implements IModel {
}
