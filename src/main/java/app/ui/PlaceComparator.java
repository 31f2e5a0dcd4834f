/*
 * Comparator with two orderings chosen by mode. Mode 0 compares NearbyPerson entries by
 * approxMeters, first against second. Any other mode compares LearnedPlace entries by lastVisitAt
 * with the arguments swapped.
 */
package app.ui;

import com.sollelia.breadcrumbs.core.LearnedPlace;

import java.util.Comparator;

public final class PlaceComparator implements Comparator {
    public final int mode;

    public PlaceComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        // The casts follow mode, so a comparator built for one element type throws
        // ClassCastException when given the other.
        switch (this.mode) {
            case 0:
                NearbyPerson personA = (NearbyPerson) first;
                NearbyPerson personB = (NearbyPerson) second;
                return a0.l_2.o(personA.approxMeters, personB.approxMeters);
            default:
                LearnedPlace placeA = (LearnedPlace) first;
                LearnedPlace placeB = (LearnedPlace) second;
                // Most recently visited first
                return a0.l_2.o(placeB.getLastVisitAt(), placeA.getLastVisitAt());
        }
    }
}
