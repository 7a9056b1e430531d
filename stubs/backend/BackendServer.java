/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Runs the backend in-process on loopback. Usage from a test:
 * <pre>
 *     BackendServer server = BackendServer.start(0);   // 0: any free port
 *     ... point the app's server URL setting at server.getUrl() ...
 *     server.stop();
 * </pre>
 * The users come from the file named by the system property "backend.users", else from
 * stubs/backend/users.json under the working directory; start(port, file) takes another file.
 * Each path has its own handler, registered in the constructor.
 */
public class BackendServer {
    public static final String USERS_PROPERTY = "backend.users";
    public static final String DEFAULT_USERS_FILE = "stubs/backend/users.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final GroupBoard groupBoard;
    private final FeedBoard feeds = new FeedBoard();
    private final NoticeEndpoint notices;
    private final OptionEndpoint options;
    private final AlarmEndpoint alarms;
    private final TicketEndpoint tickets;
    private final ClientEndpoint clients;
    private final ChatRoomEndpoint chatRooms;
    private final ChatSaveEndpoint chatSaves;

    private BackendServer(HttpServer server, Store store) throws IOException {
        this.store = store;
        this.groupBoard = new GroupBoard(store);
        this.server = server;
        server.createContext("/rest/auth", new AuthEndpoint(store));
        server.createContext("/rest/cache/app", new AppCacheEndpoint(store, groupBoard));
        server.createContext("/restasync/badge/count", new BadgeCountEndpoint(store));
        server.createContext("/restasync/cache/app/groupmember", new GroupMemberSyncEndpoint(store, groupBoard));
        FileKeep files = new FileKeep(store);
        server.createContext("/rest/file", files);
        server.createContext("/rest/file/chat", new ChatFileEndpoint(store));
        FeedMarks marks = new FeedMarks();
        server.createContext("/rest/feed", new FeedListEndpoint(store, feeds, groupBoard, marks,
                new FeedEndpoint(store, feeds, new FeedPostEndpoint(store, feeds, files, groupBoard))));
        alarms = new AlarmEndpoint(store);
        server.createContext("/restasync/alarm", alarms);
        server.createContext("/rest/alarm", alarms);
        server.createContext("/rest/feed/comment", new FeedCommentEndpoint(store, feeds, files, alarms, marks));
        server.createContext("/rest/feed/share", new FeedShareEndpoint(store, feeds));
        server.createContext("/rest/poll", new PollEndpoint(store));
        server.createContext("/rest/group", new GroupEndpoint(store, groupBoard));
        server.createContext("/rest/chatt/room", chatRooms = new ChatRoomEndpoint(store));
        server.createContext("/rest/chatt/room/savechatlist", chatSaves = new ChatSaveEndpoint(store, chatRooms));
        server.createContext("/rest/join", new JoinEndpoint(store, groupBoard, alarms));
        server.createContext("/rest/channel", new ChannelEndpoint(store, groupBoard));
        server.createContext("/rest/notice", notices = new NoticeEndpoint(store));
        server.createContext("/rest/schedule", new ScheduleEndpoint(store, feeds, groupBoard));
        server.createContext("/place", new PlaceSearchEndpoint(store));
        server.createContext("/rest/option", options = new OptionEndpoint(store));
        server.createContext("/rest/user/password", new PasswordEndpoint(store));
        server.createContext("/rest/user", new UserEndpoint(store, files));
        server.createContext("/rest/client", clients = new ClientEndpoint(store));
        server.createContext("/rest/ticket", tickets = new TicketEndpoint(store));
        server.createContext("/web/conn/qr", tickets.page());
        server.createContext("/rest/auth/", new SignOutEndpoint(store));
        server.createContext("/", new NotFoundEndpoint(store));
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(int port) throws Exception {
        String path = System.getProperty(USERS_PROPERTY, DEFAULT_USERS_FILE);
        return start(port, new File(path));
    }

    public static BackendServer start(int port, File usersFile) throws Exception {
        return new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0),
                new Store(usersFile));
    }

    /** The same server over TLS, with the key and certificate the given context holds. */
    public static BackendServer startTls(int port, File usersFile, SSLContext tls) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return new BackendServer(server, new Store(usersFile));
    }

    /** Base URL without a trailing slash, e.g. "http://127.0.0.1:40123". */
    public String getUrl() {
        return (server instanceof HttpsServer ? "https://" : "http://") + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    /** The groups with their members, and the channel subscriptions. */
    public GroupBoard getGroups() {
        return groupBoard;
    }

    /** The feeds and their comments the server keeps. */
    public FeedBoard getFeeds() {
        return feeds;
    }

    /** The entrance tickets the server issued, with their users. */
    public TicketEndpoint getTickets() {
        return tickets;
    }

    /** The notices the server keeps; post one with getNotices().post(...). */
    public NoticeEndpoint getNotices() {
        return notices;
    }

    /** Each user's alarms; setBrokerUrl makes new ones reach the user's device over MQTT. */
    public AlarmEndpoint getAlarms() {
        return alarms;
    }

    /** The options each user sent, overall and per group. */
    public OptionEndpoint getOptions() {
        return options;
    }

    /** The push token each user's device registered. */
    public ClientEndpoint getClients() {
        return clients;
    }

    /** The chat rooms with their members. */
    public ChatRoomEndpoint getChatRooms() {
        return chatRooms;
    }

    /** The chat messages the server keeps; listen(brokerUrl) starts keeping them. */
    public ChatSaveEndpoint getChatSaves() {
        return chatSaves;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Answers every path no handler serves with 404 and code 40400. */
    static class NotFoundEndpoint extends Endpoint {
        NotFoundEndpoint(Store store) {
            super(store);
        }

        @Override
        protected Reply serve(Request request) {
            return null;
        }
    }
}
