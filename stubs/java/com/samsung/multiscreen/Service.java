package com.samsung.multiscreen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: Samsung Smart View (MultiScreen) SDK (a jar from Samsung, on no registry). A Samsung TV found on the
 * local network. Plain: the TVs on the "network" are the ones handed to {@link Search#addService(Service)}; a TV
 * app can be connected to on them but nothing is sent anywhere.
 */
public class Service {

    private final String id;
    private final String name;
    private final String type;
    private final List<String> received = new ArrayList<>();

    public Service(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /** @return a search for TVs on the network */
    public static Search search(Context context) {
        return new Search();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    synchronized void receive(String message) {
        received.add(message);
    }

    /** @return what this TV's apps were sent, each as "event data" */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Forgets this TV: searches report it lost. */
    public void remove() {
        Search.removeService(this);
    }

    /** @return the TV app of the given id on this TV */
    public Application createApplication(String appId) {
        return new Application(this, appId);
    }

    @Override
    public String toString() {
        return "Service{id='" + id + "', name='" + name + "', type='" + type + "'}";
    }
}
