package com.melvotra.interestmanager;

/**
 * Holds one chart slice as a label and its count, both kept as strings so they can be rebuilt from
 * the flat label, count list.
 */
public class ChartPair {
    // number element of the pair
    String number;
    // letter element of the pair
    String letter;
    // constructor
    ChartPair(String letter, String number) {
        this.letter = letter;
        this.number = number;
    }
    // Some routine getter methods
    String getNumber() { return number; }
    String getLetter() { return letter; }
    @Override
    public String toString()
    {
        // Only printed in logs; sortPairsByNumber reads the fields themselves.
        return "[" + letter + "," + number + "]";
    }
}
