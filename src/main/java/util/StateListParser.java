/*
 * Keeps the caller's list of state entries and hands out sorted copies of it.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;

/** Holds the "name : code" entries of the state list. */
public class StateListParser {
    private final ArrayList<String> states;

    public StateListParser(ArrayList<String> states) {
        this.states = states;
    }

    /** The entries sorted by name; the given list is left as it is. */
    public ArrayList<String> parse() {
        ArrayList<String> sorted = new ArrayList<>(states);
        // Natural String order on the whole entry sorts by the leading name, so "Goa : 30", "Delhi
        // : 07" become "Delhi : 07", "Goa : 30". The comparison is case-sensitive, so uppercase
        // initials sort before lowercase ones.
        Collections.sort(sorted);
        return sorted;
    }
}
