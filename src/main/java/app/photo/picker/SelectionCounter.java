package app.photo.picker;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared counter of selections per image URI.
 */
public class SelectionCounter implements ImageSelectionHost{
    /**
     * Lazily created shared instance. Only getInstance is synchronized; counts is a plain HashMap.
     */
    public static SelectionCounter instance; // Shared instance
    /**
     * One URI can be counted more than once. Only positive counts are kept as entries.
     */
    public HashMap<String, Integer> counts = new HashMap<>(); // URI -> selection count
    public int maxCount = 9; // Maximum allowed selections

    public static synchronized SelectionCounter getInstance() {
        if (instance == null) {
            instance = new SelectionCounter();
        }
        return instance;
    }

    /**
     * Increments selection count by 1 for the given URI
     */
    public void increment(String uri) {
        if (counts.containsKey(uri)) {
            int currentCount = counts.get(uri);
            // The new value is stored, e.g. 2 becomes 3.
            counts.put(uri, ++currentCount);
        } else {
            counts.put(uri, 1);
        }
    }

    /**
     * Clears all selection states
     */
    public void clear() {
        counts.clear();
    }

    /**
     * Decrements selection count by 1 for the given URI.
     * Removes the entry if count reaches zero or below.
     */
    public void decrement(String uri) {
        if (counts.containsKey(uri)) {
            int currentCount = counts.get(uri);
            currentCount--;
            // Removing the entry at zero keeps contains() equal to a positive count. Decrementing
            // an unknown URI does nothing.
            if (currentCount <= 0) {
                counts.remove(uri);
            } else {
                counts.put(uri, currentCount);
            }
        }
    }

    /**
     * Checks if a URI is currently selected
     */
    public boolean contains(String uri) {
        return counts.containsKey(uri);
    }

    /**
     * Gets current selection count for a URI
     *
     * @param uri The item's URI
     * @return Current count or 0 if not selected
     */
    public int getCount(String uri) {
        return contains(uri) ? counts.get(uri) : 0;
    }

    /**
     * Checks whether the total selection count is under the max count
     */
    public boolean isUnderLimit() {
        int total = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            total += entry.getValue();
        }
        // Sums all counts and compares strictly, e.g. with maxCount 9 a total of 8 is under the
        // limit and 9 is not. Repeats of one URI count toward it.
        return total < maxCount;
    }

}
