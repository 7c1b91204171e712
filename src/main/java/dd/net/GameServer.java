/*
 * Dispatches each text line from a client to a handler chosen by the line's first word, and relays
 * messages to the players of one game room. The rest of the line after the first space goes to the
 * handler, and unknown words fall back to the "_defaultHandler" entry, which only logs. When this
 * instance is the NetServer's game it acts as the lobby: its games map holds named rooms built by
 * CreateNewGame. ListGames, JoinGame and ReJoinGame move a client into one of those rooms by
 * calling setGame on the client and adding it to that room. The register and reconnect commands
 * are passed to the owning NetServer, which keeps the name maps.
 */
package dd.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /**
     * A copy-on-write list, so broadcast can iterate it while other threads add players without a
     * ConcurrentModificationException.
     */
    private List players;
    /**
     * Maps a command word to its Handler; addHandler with an existing word replaces that entry.
     */
    private HashMap actions;
    protected NetServer server;
    protected HashMap games;
    private String gameName;

    class DefaultHandler implements Handler {
        public void gotCommand(String commandName, String message,
                Client client) {
            server.log.warning("Unknown command: [" + commandName + "] message: [" + message
                                       + "] client: " + client);
        }
    }

    /**
     * Re-sends the whole line with the command word, so "chat [bob] hi" reaches every player
     * unchanged and matches the client's handler of the same name.
     */
    class BroadcastHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
			broadcast(command + " " + message);
        }
    }

    class ReconnectHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
			server.handleReconnect(command, message, c);
        }
    }

    class RegisterHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
			server.handleRegister(command, message, c);
        }
    }

    public GameServer(NetServer owner) {
	server = owner;
	actions = new HashMap();
	players = new CopyOnWriteArrayList();
	games = new HashMap();
	gameName = "Lobby";
	setupDefaultActions();
    }

    public String getGameName() {
	return gameName;
	}

    public void setGameName(String name) {
	gameName = name;
	}

    public boolean isFull() {
	return false;
	}

    public void addGame(String gameName, GameServer game) {
	games.put(gameName, game);
	}

    public void addPlayer(Client c) {
	players.add(c);
	}

    public boolean reconnectPlayer(Client c, int turnNumber) {
	this.addPlayer(c);
	return true;
	}

    public void lostClient(Client c) {
	}

    public List getPlayers() {
	return new ArrayList();
	}

    public synchronized void broadcast(String message) {
        Iterator i = players.iterator();
        while (i.hasNext()) {
			Client c = (Client)i.next();
			c.sendMessage(message);
        }
    }

    public void addHandler(String commandName, Handler handler) {
        actions.put(commandName, handler);
    }

    public void setupDefaultActions() {
        addHandler("AYT", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
                cl.sendMessage("[yes]");
            }
        });

        addHandler("[yes]", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
            }
        });

        // The connection thread feeds "[none]" when a registered client's read times out. The
        // handler probes with AYT, then blocks for one reply line on the same reader and
        // dispatches it; a read error stops that client.
        addHandler("[none]", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
				cl.sendMessage("AYT");
				try {
					String line = cl.getReader().readLine();
					if (line != null) {
						handleMessage(line, cl);
					}
				} catch (IOException e) {
					cl.stopRunning();
				}
			}
        });

        addHandler("bye", new Handler() {
            public void gotCommand(String c, String m, Client cl) {
				cl.stopRunning();
            }
        });

	addHandler("bcast", new Handler() {
		public void gotCommand(String c, String m, Client cl) {
			broadcast(m);
		}
	});

	addHandler("reconnect", new ReconnectHandler());
	addHandler("register", new RegisterHandler());
	addHandler("chat", new BroadcastHandler());
	addHandler("enableUI", new BroadcastHandler());
	addHandler("disableUI", new BroadcastHandler());

	addHandler("ListGames", new ListGamesHandler());
	addHandler("JoinGame", new JoinGameHandler());
	addHandler("ReJoinGame", new ReJoinGameHandler());
	addHandler("CreateNewGame", new CreateNewGameHandler());

	// Ends the whole server, not just this room: every player gets "bye", which sets each
	// NetClient's stop flag, and the NetServer accept loop ends.
	addHandler("quit", new Handler() {
		public void gotCommand(String c, String m, Client cl) {
			broadcast("bye");
			server.stopRunning();
		}
	});

	addHandler("_defaultHandler", new DefaultHandler());
    }

    /**
     * Synchronized on this room, so commands from its clients run one at a time; a handler that
     * blocks, such as "[none]", holds the lock while it waits.
     */
    public synchronized void handleMessage(String message, Client c) {
	// extract the command
	StringTokenizer st = new StringTokenizer(message);
	if (st.hasMoreTokens()) {
	    String commandWord = st.nextToken();

	    // message contains the whole command
	    // skip to the first space,
	    int firstSpace = message.indexOf(' ') + 1;
	    // Example: "JoinGame Room 1" gives the command "JoinGame" and the message "Room 1", while
	    // "AYT" alone gives the message "".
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
	    h.gotCommand(commandWord, message, c);
	}
    }

    class ListGamesHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
	    StringBuffer b = new StringBuffer();
	    ArrayList gameList = new ArrayList(games.keySet());
	    Collections.sort(gameList);

	    Iterator iter = gameList.iterator();
	    int itemCount = 0;
	    // Example: rooms keyed "b" and "a" with no players listed give "GameList 2|a|b|": the
	    // entries are sorted by key and each is closed by '|'. The count covers rooms plus listed
	    // players and is joined to the list with no space.
	    b.append('|');
	    while (iter.hasNext()) {
		String gameName = (String)iter.next();
		itemCount++;
		GameServer server = (GameServer)games.get(gameName);
		b.append(server.getGameName());
		b.append('|');
		Iterator players = server.getPlayers().iterator();
		while (players.hasNext()) {
		    itemCount++;
		    b.append(players.next());
		    b.append('|');
		}
	    }
	    c.sendMessage("GameList " + itemCount + b.toString());
	}
    }

    class JoinGameHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
	    // The whole rest of the line, spaces included, is the room name.
	    GameServer game = (GameServer)games.get(message);
	    if (game == null) {
		c.sendMessage("ErrorMessage There is no such game");
	    } else {
		c.setGame(game);
		game.addPlayer(c);
		c.sendMessage("JoinedGame");
	    }
	}
    }

    class ReJoinGameHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
	    // Expects "turn|name", as in "3|Room 1". A non-numeric turn makes parseInt throw
	    // NumberFormatException, and a missing field makes nextToken throw NoSuchElementException.
	    StringTokenizer stok = new StringTokenizer(message, "|");
	    int turnNumber = Integer.parseInt(stok.nextToken());
	    String gameName = stok.nextToken();

	    GameServer game = (GameServer)games.get(gameName);
	    if (game == null) {
		c.sendMessage("ErrorMessage There is no such game");
	    } else {
		if (game.reconnectPlayer(c, turnNumber)) {
		    c.setGame(game);
		}
	    }
	}
    }

    class CreateNewGameHandler implements Handler {
        public void gotCommand(String command, String message, Client c) {
	    // '|' is refused because it separates the fields of GameList and ReJoinGame messages.
	    if (message.length() > 30 || message.indexOf('|') >= 0) {
		c.sendMessage("ErrorMessage That is not a valid game name");
	    } else if (games.containsKey(message)) {
		c.sendMessage("ErrorMessage A game with that name already exists");
	    } else {
		try {
		    // An exception from the constructor leaves games unchanged, because the put comes
		    // after it.
		    GameServer game = new TurnServer(server, false);
		    game.setGameName(message);
		    games.put(message, game);
		    c.setGame(game);
		    game.addPlayer(c);
		    c.sendMessage("JoinedGame");
		} catch (Exception e) {
		    c.sendMessage("ErrorMessage Error starting game");
		    e.printStackTrace();
		}
	    }
	}
    }
}
