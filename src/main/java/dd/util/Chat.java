package dd.util;

/**
 * Something that knows how to send and receive chat messages.
 */
public interface Chat {
  void sendChatMessage(String from, String message);

  void gotChatMessage(String from, String message);
}
