/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.dralelia;

public class ProcessingException extends Exception {
}
