/*
 * Declares an empty public class that holds no state and does nothing.
 */
package com.ads;

public class AdLoader {
}
