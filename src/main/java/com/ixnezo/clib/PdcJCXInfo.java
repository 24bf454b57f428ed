/*
 * Empty data type; it declares no fields or methods.
 */
package com.ixnezo.clib;

public class PdcJCXInfo {
}
