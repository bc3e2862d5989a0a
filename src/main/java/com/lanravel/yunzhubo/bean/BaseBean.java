/*
 * Empty serializable root class, so every bean extending it is Serializable.
 */
package com.lanravel.yunzhubo.bean;

import java.io.Serializable;

/**
 * Adds no fields or methods; subclasses inherit only the Serializable marker.
 */
public class BaseBean implements Serializable {
}
