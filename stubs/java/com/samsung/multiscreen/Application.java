package com.samsung.multiscreen;


/**
 * Stand-in: Samsung Smart View (MultiScreen) SDK (a jar from Samsung, on no registry). A TV app on one TV that the
 * phone connects to. Plain: connecting succeeds while the TV is on the stand-in's network and fails otherwise;
 * nothing goes over the air: what is sent while connected is kept by the TV ({@link Service#received()}).
 */
public class Application {

    private final Service service;
    private final String id;
    private boolean connected;

    Application(Service service, String id) {
        this.service = service;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Service getService() {
        return service;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(Result<Application> result) {
        if (Search.isOnNetwork(service)) {
            connected = true;
            result.onSuccess(this);
        } else {
            connected = false;
            result.onError(new IllegalStateException(service.getName() + " is not on the network"));
        }
    }

    /** Sends an event with its data to the TV app. */
    public void publish(String event, Object data) {
        if (connected) {
            service.receive(event + " " + data);
        }
    }

    public void disconnect() {
        connected = false;
    }
}
