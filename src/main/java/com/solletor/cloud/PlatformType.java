/*
 * Declares a public class with no fields or methods of its own.
 */
package com.solletor.cloud;

public class PlatformType {
}
