package dd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

public class InstructorSupportTest {

    @Test
    public void textModeSavesGamesInTheCurrentDirectoryByDefault() {
        final File[] saveDir = new File[1];
        InstructorSupport support = new InstructorSupport() {
            public void startServer(String venueName, int numGames, String[] gameNames,
                    String[] gameFiles, int[] humanPlayers, File dir, File debugFile) {
                saveDir[0] = dir;
            }
        };
        InputStream in = System.in;
        // venue, one game with default name, players and no saved game, default save dir, default log
        System.setIn(new ByteArrayInputStream("Class A\n1\n\n\n\n\n\n".getBytes()));
        try {
            support.startTextMode();
        } finally {
            System.setIn(in);
        }
        assertEquals(new File(".").getAbsoluteFile(), saveDir[0].getAbsoluteFile());
    }

    @Test
    public void textModeGivesEachGameItsSavedGame() {
        final String[][] files = new String[1][];
        InstructorSupport support = new InstructorSupport() {
            public void startServer(String venueName, int numGames, String[] gameNames,
                    String[] gameFiles, int[] humanPlayers, File dir, File debugFile) {
                files[0] = gameFiles;
            }
        };
        InputStream in = System.in;
        // two games: the first loads a saved game, the second starts new
        System.setIn(new ByteArrayInputStream("Class A\n2\n\n\nsaves/Team 1.xml\n\n\n\n\n\n".getBytes()));
        try {
            support.startTextMode();
        } finally {
            System.setIn(in);
        }
        assertEquals("saves/Team 1.xml", files[0][0]);
        assertNull(files[0][1]);
    }
}
