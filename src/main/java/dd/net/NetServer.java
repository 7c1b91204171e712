/*
 * Accepts TCP connections on one thread and gives each connection its own ServerClient thread,
 * which reads lines and passes them to the GameServer that client is in. New clients start in the
 * game set by setGame (the lobby), and room handlers later move them with the client's setGame.
 * Registration fills clientMap, which sendTo uses. Removed clients stay in defunctClientMap under
 * their name, so a later "reconnect" can reclaim it. registerVenue and unregisterVenue announce
 * this server to an HTTP discovery service.
 */
package dd.net;

import dd.util.Logger;
import dd.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The network server class. Does all the heavy lifting for the server. Opens and closes sockets,
 * and manages the list of client connections.
 */
public class NetServer implements Runnable {

	/** Where to write all our [debug/erorr/log] info */
	public Logger log = Logger.getDefaultLog();

	public static final String DISCOVERY_URL = "http://" + System.getProperty("dd.venueHost", "venues.example") + "/cgi/venue";
	public static final int DEFAULT_PORT = 9999;

	static class ServerClient extends Thread implements Client {

		public Socket clientSocket;
		public GameServer game;
		public BufferedReader clientInput;
		public PrintWriter clientOutput;

		private boolean clientRunning;
		private String myName;
		private final NetServer owner;

		ServerClient(NetServer owner) {
			this.owner = owner;
		}

		public String getClientName() {
			return myName;
		}
    
		public void setClientName(String name) {
			this.myName = name;
		}

		// this is part of the client protocol
		public void run() {
			String commandLine = "";
			try {
				// A 50-second timeout does not end the connection. An unregistered client gets
				// "[ignore]", which the default handler logs, while a registered one gets
				// "[none]", which triggers an AYT probe.
				clientSocket.setSoTimeout(50000);
				// The number sent here becomes the client's default name through NetClient's
				// "hello" handler.
				sendMessage("hello " + hashCode());

				while (owner.running && clientRunning) {

					try {
						commandLine = "[ignore]";
						commandLine = clientInput.readLine();
					} catch (SocketTimeoutException e) {
						if (myName == null) {
							commandLine = "[ignore]";
						} else
						commandLine = "[none]";

					}

					owner.log.debug("Server got command: " + commandLine);
					if (commandLine == null) {
						clientRunning = false;
						continue;
					}
					handleMessage(commandLine);
				}

			} catch (IOException e) {
				owner.log.error("Client read thread error: " + e);
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
				owner.log.error("Something awful happened: " + t);
			} finally {

				try {
					owner.log.log("closing client");
					clientSocket.close();
				} catch (IOException ignored) {
					owner.log.error(ignored.toString());
				}

				// On every exit the room is told first, then removeClient moves the name into
				// defunctClientMap.
				if (game != null) {
					game.lostClient(this);
				}
				owner.removeClient(this);
			}
		}

		public void startRunning() {
			Thread t = new Thread(this);
			clientRunning = true;
			t.start();
		}

		public void stopRunning() {
			clientRunning = false;
		}

		public void setGame(GameServer game) {
			this.game = game;
		}

		/**
		 * With no game set, the line is dropped.
		 */
		public void handleMessage(String message) {

			if (game != null) {
				game.handleMessage(message, this);
			}
		}

		public void sendMessage(String message) {
			clientOutput.println(message);
			clientOutput.flush();
		}

		public BufferedReader getReader() {
			return clientInput;
		}
	}

	/** List of registered clients */
	private List clients;
	/** Maps client names to client objects */
	private HashMap clientMap;
	/** Keep recently disconnected clients around so that
	 * they may reconnect.
	 */
	private HashMap defunctClientMap;

	/** Network read thread  */
	private Thread acceptThread;

	private ServerSocket mainSocket;

	private boolean running;

	private boolean serverReady = false;

	private String venueName;

	private GameServer game;

	/** Initializes a new server on the local machine  using the default port */
	public NetServer()
			throws IOException {
		this(InetAddress.getLocalHost().getHostAddress(), DEFAULT_PORT);
	}

	/** Initializes a new server using the default port */
	public NetServer(String serverName)
			throws IOException {
		this(serverName, DEFAULT_PORT);
	}

	/** Initializes a new server using the given server name and port */
	public NetServer(String serverName, int port)
			throws IOException {
		// Accepting starts at once. A client accepted while game is still null keeps a null game,
		// so its lines are ignored until something calls its setGame.
		mainSocket = new ServerSocket(port);

		clients = new ArrayList();
		clientMap = new HashMap();
		defunctClientMap = new HashMap();

		running = true;
		acceptThread = new Thread(this);
		acceptThread.start();
	}

	public boolean registerVenue(String venueName)
			throws IOException {
		String url = DISCOVERY_URL + "?gameName=" + venueName
				+ "&gameIP=" + InetAddress.getLocalHost().getHostAddress()
				+ "&action=start";

		// make note of the name of this game so we can unregister it later
		this.venueName = venueName;

		// make sure that we unregister this game when stopping
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				unregisterVenue();
			}
		}));

		URL u = new URL(StringUtils.encodeUrl(url));
		BufferedReader r = new BufferedReader(new InputStreamReader(u.openStream()));

		// check to see if this is an error
		String lineOne = r.readLine();
		r.close();

		// An empty response leaves lineOne null, and this line then throws NullPointerException.
		return (lineOne.startsWith("OK"));
	}

	public void unregisterVenue() {
		try {
			if (venueName == null) {
				return;
			}

			String url = DISCOVERY_URL + "?gameName=" + venueName
				   + "&gameIP=" + InetAddress.getLocalHost().getHostAddress()
				   + "&action=stop";
			URL u = new URL(StringUtils.encodeUrl(url));
			BufferedReader r = new BufferedReader(new InputStreamReader(u.openStream()));
			r.readLine();
			r.close();
		} catch (IOException e) {
			log.warning("Error unregistering venue");
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			log.log("Starting server thread");
			while (running) {
				log.log("Server main loop");
				Socket connection = null;
				serverReady = true;
				// The 10-second accept timeout lets the loop recheck running, so stopRunning takes
				// effect within about that time.
				mainSocket.setSoTimeout(10000);
				try {
					connection = mainSocket.accept();
				} catch (SocketTimeoutException e) {
					continue;
				}
				log.log("Server got client");
				ServerClient client = new ServerClient(this);
				client.clientSocket = connection;
				client.clientInput = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				client.clientOutput = new PrintWriter(connection.getOutputStream());
				addClient(client);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			unregisterVenue();
			try {
				log.log("closing main socket");
				mainSocket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public synchronized void addClient(ServerClient client) {
		log.log("About to start client");
		clients.add(client);
		// The game is set before the thread starts, so the client's first line already goes to the
		// lobby.
		client.setGame(game);
		if (game != null) {
			game.addPlayer(client);
		}
		client.startRunning();
	}

	public void setGame(GameServer game) {
		this.game = game;
		}

	public GameServer getLobby() {
		return game;
	}

	/**
	 * Example: "register  [alice]" names the client "alice". Without a '[' and a later ']' the
	 * substring throws StringIndexOutOfBoundsException. Renaming drops the old key first, so a
	 * client holds only one clientMap entry.
	 */
	public synchronized void handleRegister(String command, String message,
											Client c) {
		/* got command register  [player] */
		String player =
			message.substring(message.indexOf('[') + 1,
							  message.indexOf(']'));
		if (c.getClientName() != null) {
			clientMap.remove(c.getClientName());
		}
		c.setClientName(player);
		clientMap.put(player, c);
	}

	public synchronized void handleReconnect(String command,
											 String message, Client c) {
		String player =
			message.substring(message.indexOf('[') + 1,
							  message.indexOf(']'));
		Client oldClient = (Client)defunctClientMap.get(player);

		// Only names held by removed clients can be reclaimed. The defunct entry is kept, so the
		// same name can be reclaimed again.
		if (oldClient != null) {
			c.setClientName(oldClient.getClientName());
			clientMap.put(player, c);
		}
	}

	public synchronized void removeClient(Client client) {
		log.log("About to remove client");
		clients.remove(client);
		// The two-argument remove deletes the entry only while the name still maps to this client,
		// so a newer client that reclaimed the name keeps its entry.
		clientMap.remove(client.getClientName(), client);
		if (client.getClientName() != null) {
			defunctClientMap.put(client.getClientName(), client);
		}
		client.stopRunning();
	}

	protected Iterator getClientNames() {
		return clientMap.keySet().iterator();
	}

	public synchronized Set getClients() {
		// return a set because we want it to not change when elements
		// are removed
		return new HashSet(clients);
		}

	/** Sends a message to all connected clients */
	public synchronized void broadcast(String message) {
		Iterator i = clients.iterator();

		while (i.hasNext()) {
			Client c = (Client)i.next();
			c.sendMessage(message);
		}
	}

	/** Sends a message to a specific client */
	public synchronized void sendTo(String user, String message) {
		Client client = (Client)clientMap.get(user);
		if (client != null)
			client.sendMessage(message);
	}

	public synchronized boolean isReady() {
		// Ready once the accept loop has started at least one pass and a lobby game has been set.
		return ((serverReady == true) && (game != null));
	}

    public void stopRunning() {
		unregisterVenue();
		running = false;
    }

	public boolean isRunning() {
		return running;
	}

	public static void main(String[] args) {
		try {
			new NetServer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
