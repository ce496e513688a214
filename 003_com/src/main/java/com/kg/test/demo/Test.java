/*
 * Declares an empty class with no members or behaviour.
 */
package com.kg.test.demo;

public class Test {

}
