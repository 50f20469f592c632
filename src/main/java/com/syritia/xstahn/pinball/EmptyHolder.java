/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.syritia.xstahn.pinball;

public final class EmptyHolder {
}
