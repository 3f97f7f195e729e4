// Stand-in for the Firebase Firestore SDK (see FirebaseFirestore): array changes applied by update.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FieldValue {

    /** The field's new value, from its current one; a missing or non-array field counts as empty. */
    abstract Object applyTo(Object current);

    static List<Object> arrayOf(Object current) {
        return current instanceof List ? (List<Object>) DocumentReference.copy(current) : new ArrayList<>();
    }

    public static FieldValue arrayUnion(final Object... values) {
        return new FieldValue() {
            @Override
            Object applyTo(Object current) {
                List<Object> array = arrayOf(current);
                for (Object value : values) {
                    Object stored = DocumentReference.copy(value);
                    if (!array.contains(stored)) {
                        array.add(stored);
                    }
                }
                return array;
            }
        };
    }

    public static FieldValue arrayRemove(final Object... values) {
        return new FieldValue() {
            @Override
            Object applyTo(Object current) {
                List<Object> array = arrayOf(current);
                array.removeAll((List<?>) DocumentReference.copy(Arrays.asList(values)));
                return array;
            }
        };
    }
}
