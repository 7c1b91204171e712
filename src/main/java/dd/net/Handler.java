package dd.net;

/**
 * Handler for a single protocol command
 */
public interface Handler {
    public void gotCommand(String command, String message, Client owner);
}
