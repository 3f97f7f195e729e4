package com.melvotra.interestmanager;

/**
 * Holds one chart slice as a label and its count, both kept as strings so they can be rebuilt from
 * the flat label, count list.
 */
public class ChartPair {
    // number element of the pair
    String number;
    // label element of the pair
    String label;
    // constructor
    ChartPair(String label, String number) {
        this.label = label;
        this.number = number;
    }
    // Some routine getter methods
    String getNumber() { return number; }
    String getLabel() { return label; }
    @Override
    public String toString()
    {
        // Only printed in logs; sortPairsByNumber reads the fields themselves.
        return "[" + label + "," + number + "]";
    }
}
