package com.samsung.multiscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: Samsung Smart View (MultiScreen) SDK (a jar from Samsung, on no registry). A search for TVs on the
 * local network. Plain: the network holds no TV until {@link #addService(Service)} puts one there; a running
 * search reports each TV there as found, and as lost when it is removed.
 */
public class Search {

    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }

    private static final List<Service> network = new ArrayList<>();
    private static final List<Search> running = new ArrayList<>();

    private OnServiceFoundListener foundListener;
    private OnServiceLostListener lostListener;
    private boolean searching;

    Search() {
    }

    /** Puts a TV on the stand-in's network. */
    public static void addService(Service service) {
        List<Search> searches;
        synchronized (network) {
            if (network.contains(service)) {
                return;
            }
            network.add(service);
            searches = new ArrayList<>(running);
        }
        for (Search search : searches) {
            search.found(service);
        }
    }

    static void removeService(Service service) {
        List<Search> searches;
        synchronized (network) {
            if (!network.remove(service)) {
                return;
            }
            searches = new ArrayList<>(running);
        }
        for (Search search : searches) {
            if (search.lostListener != null) {
                search.lostListener.onLost(service);
            }
        }
    }

    static boolean isOnNetwork(Service service) {
        synchronized (network) {
            return network.contains(service);
        }
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        this.foundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        this.lostListener = listener;
    }

    public boolean start() {
        List<Service> services;
        synchronized (network) {
            if (!running.contains(this)) {
                running.add(this);
            }
            searching = true;
            services = new ArrayList<>(network);
        }
        for (Service service : services) {
            found(service);
        }
        return true;
    }

    public boolean stop() {
        synchronized (network) {
            running.remove(this);
            searching = false;
        }
        return true;
    }

    public boolean isSearching() {
        return searching;
    }

    private void found(Service service) {
        if (foundListener != null) {
            foundListener.onFound(service);
        }
    }
}
