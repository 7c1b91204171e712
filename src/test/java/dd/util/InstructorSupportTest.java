package dd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

public class InstructorSupportTest {

    /** Answers text mode's questions with the given lines and keeps what it starts the server with. */
    static class TextMode extends InstructorSupport {
        String[] gameFiles;
        File saveDir;

        /**
         * System.in holds the answers only while text mode runs. It is restored even if text mode
         * throws.
         */
        TextMode(String answers) {
            InputStream in = System.in;
            System.setIn(new ByteArrayInputStream(answers.getBytes()));
            try {
                startTextMode();
            } finally {
                System.setIn(in);
            }
        }

        /**
         * Starts no server and only keeps the game files and save directory it is given.
         */
        public void startServer(String venueName, int numGames, String[] gameNames,
                String[] gameFiles, int[] humanPlayers, File dir, File debugFile) {
            this.gameFiles = gameFiles;
            saveDir = dir;
        }
    }

    @Test
    public void textModeSavesGamesInTheCurrentDirectoryByDefault() {
        // venue, one game with default name, players and no saved game, default save dir, default log
        TextMode run = new TextMode("Class A\n1\n\n\n\n\n\n");
        // An empty answer for the save directory gives ".", compared as absolute paths.
        assertEquals(new File(".").getAbsoluteFile(), run.saveDir.getAbsoluteFile());
    }

    @Test
    public void textModeGivesEachGameItsSavedGame() {
        // two games: the first loads a saved game, the second starts new
        TextMode run = new TextMode("Class A\n2\n\n\nsaves/Team 1.xml\n\n\n\n\n\n");
        // Only the first game has a saved game, so the second one's entry is null.
        assertEquals("saves/Team 1.xml", run.gameFiles[0]);
        assertNull(run.gameFiles[1]);
    }
}
