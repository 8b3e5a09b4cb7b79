/*
 * Holds two mutable strings in public fields, with no further behavior.
 */
package com.elvaren.patidar.reposta;

public class StringPair {

    public String first;
    public String second;
}
