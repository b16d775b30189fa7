/*
 * Declares a class that has no fields, constructors or methods.
 */
package com.elvono.goldwenjiang.framwork.utils.image;

public class XUtilsImage {
}
