/*
 * Connects to the game server over one socket and runs a background thread that reads server lines
 * and dispatches each one to a handler keyed by its first word, as GameServer does. The handlers
 * answer keep-alive probes and register the name the server offers in "hello". They also pass chat
 * lines to the Chat receiver and enable or disable the attached UI. Outgoing lines all go through
 * the synchronized sendMessage. discoverVenues separately fetches a tab-separated venue list over
 * HTTP.
 */
package dd.net;

import dd.util.Chat;
import dd.util.Logger;
import dd.util.UI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Network client
 */
public class NetClient implements Runnable, Client, Chat {

	private Logger log = Logger.getDefaultLog();
	/** Time in milliseconds between keep alive messages */
	public static final long ALIVE_PERIOD = 10000;
	public static final String DEFAULT_SERVER = "127.0.0.1";
	/** URL to download list of available venues from */
	public static final String DISCOVERY_URL =
		"http://" + System.getProperty("dd.venueHost", "venues.example") + "/cgi/listVenues";

	private Map actions;
	/** Read thread */
	private Thread commandThread;
	private Socket mainSocket;
	/** Chat receiver */
	private Chat chatClient;
	/** UI receiver */
	protected UI uiClient;
	/** User's name */
	private String myName;

	private BufferedReader serverInput;
	private PrintWriter serverOutput;

	private int aytCount;

	private boolean running;

	/** Keeps track of whether registration has completed */
	private boolean clientRegistered = false;

	class DefaultHandler implements Handler {
        public void gotCommand(String commandName, String message,
                Client client) {
            log.warning("Unknown command: [" + commandName
                + "] message: [" + message
                + "] client: " + client);
        }
    }

	/**
	 * Example: the server relays "chat [bob] hi", so this handler gets "[bob] hi". The first
	 * bracket is at 0 and the closing one at 4, which gives the user "bob" and the text " hi",
	 * leading space kept.
	 */
	class ChatHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
			// message is
			// [username]Chat message here
			int firstBracket = message.indexOf('[') + 1;
			int secondBracket = message.indexOf(']', firstBracket);
			String userName = message.substring(firstBracket, secondBracket);
			String chatMessage = message.substring(secondBracket + 1);

			if (chatClient != null) {
				chatClient.gotChatMessage(userName, chatMessage);
			}
		}
	}

    public NetClient()
			throws IOException {
        this(DEFAULT_SERVER);
    }

    public NetClient(String serverName)
			throws IOException {
        this(serverName, NetServer.DEFAULT_PORT);
    }

    public NetClient(String serverName, int port)
			throws IOException {

		// The handlers are installed before startRunning, so the actions map is full before the
		// read thread handles its first line.
		mainSocket = new Socket(serverName, port);
		actions = new HashMap();
        setupDefaultActions();

		serverInput = new BufferedReader(new InputStreamReader(mainSocket.getInputStream()));
		serverOutput = new PrintWriter(mainSocket.getOutputStream());

		startRunning();
    }

	public void startRunning() {
		// start the server thread
		running = true;
		commandThread = new Thread(this);
		commandThread.start();
	}

	/**
	 * This only clears the flag. run checks the flag after readLine returns, so a blocked read
	 * keeps the thread alive until the next line or the end of the stream.
	 */
	public void stopRunning() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public String getClientName() {
		return myName;
	}

	public void setClientName(String name) {
		// Example: the name "client42" sends "register  [client42]". The server reads only the
		// text between the brackets, so the doubled space has no effect. clientRegistered is set
		// after sending, which releases waitUntilReady.
		sendMessage("register  [" + name + "]");
		myName = name;
		clientRegistered = true;
	}

	public void run() {
		try {
			while (running) {
				log.debug("Client main loop");
				String commandLine = serverInput.readLine();

				log.debug("Client got command: " + commandLine);
				// A null line means the server closed the stream. The loop ends, and finally
				// closes the socket and tells the UI through lostServer.
				if (commandLine == null) {
					running = false;
					continue;
				}
				handleMessage(commandLine);
			}
		} catch (IOException e) {
			log.error("Server read error: " + e);
		} catch (Throwable t) {
			t.printStackTrace();
			log.error("Something awful happened: " + t);
		} finally {
			try {
				log.log("Closing client");
				mainSocket.close();

				if (uiClient != null) {
					uiClient.lostServer();
				}
			} catch (IOException ignored) {
				log.error(ignored.toString());
			}
		}
	}

	public void handleMessage(String message) {
		// extract the command
		StringTokenizer st = new StringTokenizer(message);
		if (st.hasMoreTokens()) {
			String commandWord = st.nextToken();
			// message contains the whole command
			// skip to the first space,
			int firstSpace = message.indexOf(' ') + 1;
			if (firstSpace == 0) {
				// there are no spaces,
				// so the message is empty
				message = "";
			} else {
				// message is the string after the first space
				message = message.substring(firstSpace);
			}

			// send the rest of the command line to
			// the proper handler
			Handler h =
				(Handler)actions.get(commandWord);
			if (h == null) {
				h = (Handler)actions.get("_defaultHandler");
			}
			h.gotCommand(commandWord, message, this);
		}
	}

	public BufferedReader getReader() {
		return serverInput;
	}

	public void setChatClient(Chat client) {
		chatClient = client;
	}

	public void setUI(UI ui) {
		uiClient = ui;
	}

	public void setGame(GameServer game) {
	}

	public void sendChatMessage(String user, String message) {
		// format: chat [user] message
		sendMessage("chat [" + user + "] " + message);
	}

	public void gotChatMessage(String user, String message) {
	}

	/**
	 * Synchronized so that replies from the read thread, such as "[yes]", and lines from caller
	 * threads do not interleave; each line is flushed at once.
	 */
	public synchronized void sendMessage(String message) {
		log.debug("sending message: " + message);
		serverOutput.println(message);
		serverOutput.flush();
	}

	/** Adds a new message handler */
	public void addHandler(String commandName, Handler handler) {
		actions.put(commandName, handler);
	}

	public void setupDefaultActions() {

		// The server greets with "hello <number>", and the client takes "client<number>" as its
		// name and registers it.
		addHandler("hello", new Handler() {
			public void gotCommand(String c, String m, Client cl) {
				cl.setClientName("client" + m);
			}
		});

        addHandler("AYT", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
                cl.sendMessage("[yes]");
            }
        });

        addHandler("[yes]", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
                aytCount--;
            }
        });

        addHandler("bye", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
				cl.stopRunning();
            }
        });

		// Exits the whole JVM, not just this connection.
		addHandler("quit", new Handler() {
			public void gotCommand(String c, String m, Client cl) {
				System.exit(0);
			}
		});

		addHandler("disableUI", new Handler() {
			public void gotCommand(String c, String m, Client cl) {
				// tell UI
				if (uiClient != null) {
					uiClient.disableUI();
				}
			}
		});

		addHandler("enableUI", new Handler() {
			public void gotCommand(String c, String m, Client cl) {
				// format:
				// enableUI
				if (uiClient != null) {
					uiClient.enableUI();
				}
			}
		});

		addHandler("chat", new ChatHandler());

		addHandler("_defaultHandler", new DefaultHandler());
	}

	/** Query the venue server for a list of available servers */
	public static List discoverVenues() {
		Logger log = Logger.getDefaultLog();
		ArrayList v = new ArrayList();
		// get a list of servers from the server and add them
		// to the list
		try {
			log.debug("Beginning server discovery");
			URL url = new URL(DISCOVERY_URL);

            BufferedReader r = new BufferedReader(
					new InputStreamReader(url.openStream()));

			String curLine;
			// Each line is "name<TAB>ip". A non-empty line without a tab makes the second
			// nextToken throw NoSuchElementException, which the IOException catch does not handle.
			// A read error returns the venues read so far.
			while ((curLine = r.readLine()) != null) {
				// each line is formatted:
				// venueName [tab] venueIP

				// ignore empty lines just in case
				if (curLine.equals(""))
					continue;

				StringTokenizer t = new StringTokenizer(curLine, "\t");

				String venueName = t.nextToken();
				String venueIP = t.nextToken();
				v.add(new Venue(venueName, venueIP));
			}

			// all done!
			r.close();

        } catch (IOException e) {
			e.printStackTrace();
        }


		return v;
		}

	public void waitUntilReady() {
		// Busy-waits, yielding, until setClientName has run, normally from the "hello" handler on
		// the read thread.
		while (!clientRegistered) {
			Thread.yield();
		}
	}

	public static void main(String[] args) {
		try {
			// Smoke test against the local default port; the final "bye" ends this client's read
			// loop on the server.
			NetClient nc = new NetClient();
			nc.sendMessage("AYT");
			nc.sendMessage("bcast message from client");
			nc.sendMessage("bye");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
