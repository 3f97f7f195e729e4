package com.melvotra.interestmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helpers: the signed-in user's stored members, and moving between screens as a user would. */
public final class Members {
    private Members() {
    }

    /**
     * Each user's data sits in a collection named by their user id. The list of member names is
     * one document in it.
     */
    public static DocumentReference list() {
        String user = new CurrentUserGettter().getCurrentUserID();
        return FirebaseFirestore.getInstance().collection(user).document("member_list");
    }

    /**
     * Path is user / member_data / "<name>-<reversed name>" / name. For example, "Asha" goes to
     * collection "Asha-ahsA", document "Asha".
     */
    public static DocumentReference record(String name) {
        String user = new CurrentUserGettter().getCurrentUserID();
        return FirebaseFirestore.getInstance().collection(user).document("member_data")
                .collection(name + "-" + new StringBuilder(name).reverse()).document(name);
    }

    /** Stores these members, each given as name, address, amount, status, as the only ones listed. */
    public static void seed(String[]... members) {
        List<String> names = new ArrayList<>();
        for (String[] member : members) {
            Map<String, Object> data = new HashMap<>();
            data.put("member_name", member[0]);
            data.put("member_address", member[1]);
            // member[2] must parse as an int or this throws. The amount is stored as a number,
            // while interest stays a string.
            data.put("member_amount", Integer.parseInt(member[2]));
            // Weeks, interest and date are the same for every seeded member. Other tests expect
            // 10, "2" and "05/03/2024".
            data.put("member_weeks", 10);
            data.put("member_interest", "2");
            data.put("member_date", "05/03/2024");
            data.put("member_status", member[3]);
            record(member[0]).set(data);
            names.add(member[0]);
        }
        Map<String, Object> list = new HashMap<>();
        list.put("members", names);
        // Replaces the whole list. Names from earlier seeds drop out even though their records
        // stay. With no arguments the list becomes empty.
        list().set(list);
    }

    /** Stores this many open members, Member0, Member1 and on, all on the same road. */
    public static void seedNumbered(int count) {
        // count members, named "Member0" to "Member<count-1>", each with amount 100 and status
        // Open.
        String[][] members = new String[count][];
        for (int i = 0; i < count; i++) {
            members[i] = new String[]{"Member" + i, "Road", "100", "Open"};
        }
        seed(members);
    }

    public static List<String> names() {
        // getResult throws if the read has not completed. This is null when the list document or
        // its "members" field is absent.
        return (List<String>) list().get().getResult().get("members");
    }

    public static Map<String, Object> stored(String name) {
        // Null when the record does not exist; callers use that to check deletion.
        return record(name).get().getResult().getData();
    }

    public static void idle() {
        // Runs every task queued on the main looper, such as fragment commits and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with the given intent, or a plain one, and lets it load. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the screen through create, start and resume. idle then lets its queued work
        // finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, checking that it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so each started screen can be opened only
        // once. If nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }
}
