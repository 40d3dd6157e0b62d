/*
 * Part of the backend stand-in (see Backend.java): the socket.io trip feed, on netty-socketio 1.7.19 (plain HTTP on
 * 127.0.0.1). For a trip with id N the server emits the event named 'N' (quotes included) to every connected
 * client: {"trip_updated":true} when the trip's status changed, or the driver's position
 * {"location":[lat,lng],"bearing":b,"total_distance":km,"trip_updated":false} when the driver moved.
 * The app's notice (SocketManager.TRIP_DETAIL_NOTIFY, {user_id, token, type, trip_id, device_type}) is recorded.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TripFeed {

    /** An event the app sent to the server. */
    public static final class Received {
        public final String event;
        public final List<Object> args;

        Received(String event, List<Object> args) {
            this.event = event;
            this.args = args;
        }

        @Override
        public String toString() {
            return event + " " + args;
        }
    }

    private final Store store;
    private final int port;
    private SocketIOServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    TripFeed(Store store, int port) {
        this.store = store;
        this.port = port;
    }

    void start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        // Uncompressed: netty's gzip closes the connection when the server runs inside Robolectric's sandbox.
        config.setHttpCompression(false);
        config.setWebsocketCompression(false);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> store.log("socket connected " + client.getSessionId()));
        server.addDisconnectListener(client -> store.log("socket disconnected " + client.getSessionId()));
        server.addEventInterceptor((client, eventName, args, ack) -> {
            received.add(new Received(eventName, args));
            store.log("socket event " + eventName + " " + args);
        });
        // The app's notice after it changed something of the trip: passed on to the other clients of the trip
        // (the driver's side) as an update.
        for (String name : new String[] {"trip_detail_notify", "tripDetailNotify"}) {
            server.addEventListener(name, Map.class, (client, data, ack) -> {
                Object trip = data == null ? null : data.get("trip_id");
                if (trip != null) {
                    JsonObject update = new JsonObject();
                    update.addProperty("trip_updated", true);
                    for (com.corundumstudio.socketio.SocketIOClient other : server.getAllClients()) {
                        if (!other.getSessionId().equals(client.getSessionId())) {
                            other.sendEvent(eventName(String.valueOf(trip)), toMap(update));
                        }
                    }
                }
            });
        }
        server.start();
    }

    public int port() {
        return port;
    }

    void stop() {
        if (server != null) {
            // SocketIOServer.stop() waits netty's default 2 s quiet period per event loop group; end them at once.
            for (String field : new String[] {"bossGroup", "workerGroup"}) {
                try {
                    java.lang.reflect.Field f = SocketIOServer.class.getDeclaredField(field);
                    f.setAccessible(true);
                    Object group = f.get(server);
                    if (group instanceof io.netty.channel.EventLoopGroup) {
                        ((io.netty.channel.EventLoopGroup) group).shutdownGracefully(0, 200,
                                java.util.concurrent.TimeUnit.MILLISECONDS);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    store.log("socket stop: " + e);
                }
            }
            server.stop();
        }
    }

    /** Everything the app sent, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public int connectedClients() {
        return server.getAllClients().size();
    }

    /** The event name for a trip: the id in single quotes. */
    public static String eventName(String tripId) {
        return "'" + tripId + "'";
    }

    /** Sends data to every connected client under the trip's event. */
    public void emitTrip(String tripId, JsonObject data) {
        if (server != null) {
            server.getBroadcastOperations().sendEvent(eventName(tripId), toMap(data));
        }
    }

    private static Map<?, ?> toMap(JsonObject data) {
        return new Gson().fromJson(data, Map.class);
    }
}
