/*
 * Enumerates the Base64 handling that a SignNameAnnot can assign to a SignName key.
 */
package com.kg.core;

public enum Base64Type {

	NULL,BASE64_SIGNSN,BASE64,AUTO_BASE64_SIGNSN;
}
