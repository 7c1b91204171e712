package dd.ui;

/**
 * The robot the game server seats in each empty place of a game (see
 * dd.net.RobotRunner). It connects to the server on this machine,
 * joins the named game, and plays as a Robot does.
 */
public class AutoPlayer extends Robot
{
}
