/*
 * Enumerates the text encodings that a SignNameAnnot can assign to a SignName key.
 */
package com.kg.core;

public enum EncodeType {

	NULL,UTF8,GBK,AUTOUB;
}
