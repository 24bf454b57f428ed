/*
 * Empty data type with no fields or methods.
 */
package com.ixnezo.clib;

public class MoonRabbit {
}
