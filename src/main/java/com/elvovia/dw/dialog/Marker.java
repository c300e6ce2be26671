/*
 * Declares an empty interface with no methods or constants.
 */
package com.elvovia.dw.dialog;

public interface Marker {
}
