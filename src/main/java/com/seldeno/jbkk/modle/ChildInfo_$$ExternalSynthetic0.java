/*
 * An empty public class with no fields or methods.
 */
package com.seldeno.jbkk.modle;

public class ChildInfo_$$ExternalSynthetic0 {
}
